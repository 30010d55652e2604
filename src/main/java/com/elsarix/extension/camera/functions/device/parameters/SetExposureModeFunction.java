/*
 * Handles an AIR call that sets the exposure mode on the current camera device and returns the
 * outcome as a boolean FREObject. The mode string is mapped by CameraHelper before it reaches the
 * device parameters, and each caught failure goes to Errors.handleException.
 */
package com.elsarix.extension.camera.functions.device.parameters;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.controller.ICameraDevice;
import com.elsarix.extension.camera.controller.legacy.CameraHelper;
import com.elsarix.extension.camera.utils.Errors;

public class SetExposureModeFunction implements FREFunction
{
	/**
	 * Sets the exposure mode of the current camera device
	 * 
	 * @param context
	 * @param args		[ device id, exposure mode ]
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		boolean value = false;
		
		try
		{
			CameraContext ctx = (CameraContext)context;
			if (ctx.v)
			{
				args[0].getAsString();
				String mode = "";
				try
				{
					// If reading the mode throws, the error is reported and the empty string is
					// still passed on to the device.
					mode = args[1].getAsString();
				} catch (Exception e) {Errors.handleException(context, e);}
				
				// The target is the controller's current device, whatever id the caller passed.
				ICameraDevice currentCameraDevice = ctx.controller().getCurrentDevice();
				if (currentCameraDevice != null && currentCameraDevice.parameters() != null)
				{
					value = currentCameraDevice.parameters().setExposureMode( CameraHelper.GetExposureModeFromMode( mode ));
				}
			}
		}	
		catch (Exception e) {Errors.handleException(context, e);}	
		FREObject result = null;
		try
		{
			result = FREObject.newObject( value );
		}
		catch (Exception e) {Errors.handleException(context, e);}
		return result;
	}

}
