/*
 * Handles an AIR call that sets the flash mode on the current camera device, passing the mode
 * string through unchanged, and returns the device's boolean reply as an FREObject; caught
 * failures go to Errors.handleException.
 */
package com.elsarix.extension.camera.functions.device.parameters;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.controller.ICameraDevice;
import com.elsarix.extension.camera.utils.Errors;

public class SetFlashModeFunction implements FREFunction
{
	/**
	 * Sets the flash mode of the current camera device
	 * 
	 * @param context
	 * @param args		[ device id, flash mode ]
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		// Stays false if the ctx.v check fails, there is no device or parameters object, or any
		// step throws.
		boolean value = false;
		
		try
		{
			CameraContext ctx = (CameraContext)context;
			if (ctx.v)
			{
				args[0].getAsString();
				String mode = "";
				try	{	mode = args[1].getAsString();				} 
				catch (Exception e) 
				{
					Errors.handleException(context, e);
				}
				
				ICameraDevice currentCameraDevice = ctx.controller().getCurrentDevice();
				if (currentCameraDevice != null && currentCameraDevice.parameters() != null)
				{
					value = currentCameraDevice.parameters().setFlashMode( mode );
				}
			}
		}	
		catch (Exception e) {Errors.handleException(context, e);}	
		FREObject result = null;
		try
		{
			// The result is null only if wrapping the boolean throws.
			result = FREObject.newObject( value );
		}
		catch (Exception e) {Errors.handleException(context, e);}
		return result;
	}
	
}
