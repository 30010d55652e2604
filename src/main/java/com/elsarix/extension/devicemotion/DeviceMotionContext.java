/*
 * Serves as the native context that AIR talks to for device motion. It maps function names to
 * handlers and lazily builds one controller for this context. It sends status events back,
 * rescheduling a send on the main looper when it throws.
 */
package com.elsarix.extension.devicemotion;

import android.os.Handler;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.devicemotion.controller.DeviceMotionController;
import com.elsarix.extension.devicemotion.functions.ImplementationFunction;
import com.elsarix.extension.devicemotion.functions.IsAlgorithmSupportedFunction;
import com.elsarix.extension.devicemotion.functions.IsSupportedFunction;
import com.elsarix.extension.devicemotion.functions.RegisterFunction;
import com.elsarix.extension.devicemotion.functions.UnregisterFunction;
import com.elsarix.extension.devicemotion.functions.VersionFunction;

import java.util.HashMap;
import java.util.Map;

public class DeviceMotionContext extends FREContext implements IExtensionContext
{
	public boolean v = true;
	


	public DeviceMotionContext()
	{
	}
		

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// A fresh map is built on each call, and its keys are the names the AIR side calls
		// through.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

        functions.put( "isSupported",				new IsSupportedFunction() );
        functions.put( "version",					new VersionFunction() );
        functions.put( "implementation",			new ImplementationFunction() );

		functions.put( "isAlgorithmSupported",		new IsAlgorithmSupportedFunction() );
        functions.put( "register",			        new RegisterFunction() );
		functions.put( "unregister",				new UnregisterFunction() );
		
		return functions;
	}

	

	//	CONTROLLER

	
	private DeviceMotionController _controller = null;
	
	
	public DeviceMotionController controller()
	{
		// Built on first use and then reused, so every caller shares one controller per context.
		if (_controller == null)
		{
			_controller = new DeviceMotionController( this );
		}
		return _controller;
	}

	/**
	 * Does nothing, so the controller is not released here.
	 */
	@Override
	public void dispose() 
	{
	}
	

	//
	//	EVENTS
	
	
	/**
	 * Dispatch an event back to the AIR library, retrying on the main looper
	 * after a short delay if the dispatch fails
	 *
	 * @param code			The event code
	 * @param data			The event data
	 */
	@Override
	public void dispatchEvent( final String code, final String data )
	{

        try
        {
			dispatchStatusEventAsync(code, data);
        }
		catch (Exception e) 
        {
        	// On failure the send is retried after 500 ms through the context held by
        	// DeviceMotionExtension, which may not be this instance. A retry that fails again
        	// schedules another, so retries repeat until one succeeds.
        	Handler handler = new Handler( Looper.getMainLooper() );
			handler.postDelayed( new Runnable()
			{
				@Override
				public void run()
				{
					DeviceMotionExtension.context.dispatchEvent( code, data );
				}
			}, 500 );
		}
	}


}
