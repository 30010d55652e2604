/*
 * Creates device motion contexts and keeps the latest in a static field, which DeviceMotionContext
 * reads to retry events.
 */
package com.elsarix.extension.devicemotion;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class DeviceMotionExtension implements FREExtension {
	
	public static DeviceMotionContext context = null;

	@Override
	public FREContext createContext( String s ) 
	{
		// The argument is ignored, and each call replaces the stored context.
		context = new DeviceMotionContext();
		return context;
	}

	@Override
	public void dispose() 
	{
		if (context != null)
		{
			context.dispose();
		}
		context = null;
	}

	@Override
	public void initialize() 
	{
	}

}
