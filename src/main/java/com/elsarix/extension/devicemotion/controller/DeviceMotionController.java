/*
 * Runs at most one motion algorithm for a device motion context. register swaps in a new algorithm
 * built from the options, and unregister stops the current one. Only rotation_vector is known.
 */
package com.elsarix.extension.devicemotion.controller;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.devicemotion.DeviceMotion;
import com.elsarix.extension.devicemotion.DeviceMotionContext;
import com.elsarix.extension.devicemotion.controller.algorithms.IAlgorithm;
import com.elsarix.extension.devicemotion.controller.algorithms.RotationVectorAlgorithm;

public class DeviceMotionController
{
	public static final String TAG = DeviceMotionController.class.getSimpleName();

	public static final String ALGORITHM_ROTATION_VECTOR = "rotation_vector";

	private DeviceMotionContext _extContext;
	private IAlgorithm _algorithm = null;

	public DeviceMotionController( DeviceMotionContext extContext )
	{
		_extContext = extContext;
	}

	public boolean isAlgorithmSupported( String algorithm, String format )
	{
		if (ALGORITHM_ROTATION_VECTOR.equals( algorithm ))
		{
			// The activity and format go to RotationVectorAlgorithm.isSupported; any other
			// algorithm name gives false.
			return RotationVectorAlgorithm.isSupported( _extContext.getActivity(), format );
		}
		return false;
	}

	/**
	 * Replaces any algorithm already registered. An unknown algorithm gives false.
	 */
	public boolean register( DeviceMotionOptions options )
	{
		LogUtil.d( DeviceMotion.ID, TAG, "register( %s )", options );
		// Unregistering first means a failed register leaves no algorithm running.
		unregister();
		if (!ALGORITHM_ROTATION_VECTOR.equals( options.algorithm ))
		{
			return false;
		}
		IAlgorithm algorithm = new RotationVectorAlgorithm( _extContext );
		// The algorithm is kept only if its own register succeeds.
		if (algorithm.register( options ))
		{
			_algorithm = algorithm;
			return true;
		}
		return false;
	}

	public boolean unregister()
	{
		if (_algorithm != null)
		{
			_algorithm.unregister();
			_algorithm = null;
		}
		// Always true, whether or not an algorithm was running.
		return true;
	}
}
