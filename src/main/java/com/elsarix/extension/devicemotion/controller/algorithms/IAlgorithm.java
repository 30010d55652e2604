/*
 * A sensor listener that the controller starts with register and stops with unregister, each
 * reporting success.
 */
package com.elsarix.extension.devicemotion.controller.algorithms;

import android.hardware.SensorEventListener;

import com.elsarix.extension.devicemotion.controller.DeviceMotionOptions;

public interface IAlgorithm extends SensorEventListener
{
	boolean register( DeviceMotionOptions options );

	boolean unregister();
}
