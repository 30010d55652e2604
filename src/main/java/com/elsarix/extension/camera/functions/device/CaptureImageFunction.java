/*
 * Lets AIR take a picture on one of the context's cameras and answers with a Boolean.
 */
package com.elsarix.extension.camera.functions.device;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.controller.ICameraDevice;
import com.elsarix.extension.camera.utils.Errors;

public class CaptureImageFunction implements FREFunction
{
	/**
	 * args[0] is a device id. Takes a picture on that device when it is open;
	 * image:capture:complete or image:capture:error follows.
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
				ICameraDevice device = ctx.controller().getDevice( args[0].getAsString() );
				// An unknown id gives false, and so does a closed camera, since captureImage
				// refuses without one.
				value = device != null && device.captureImage();
			}
			return FREObject.newObject( value );
		}
		catch (Exception e)
		{
			// Exceptions, such as a missing argument or a context of another type, are logged and
			// give null instead of a Boolean.
			Errors.handleException( context, e );
		}
		return null;
	}
}
