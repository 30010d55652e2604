/*
 * Lets AIR open a camera by id through the context's controller and answers with a Boolean.
 */
package com.elsarix.extension.camera.functions.device;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.utils.Errors;

public class OpenDeviceFunction implements FREFunction
{
	/**
	 * args[0] is a device id. Opens that camera and makes it the current device.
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
				// False for an unknown id or a camera that did not open.
				value = ctx.controller().openDevice( args[0].getAsString() );
			}
			return FREObject.newObject( value );
		}
		catch (Exception e)
		{
			// Exceptions are logged and give null rather than a Boolean.
			Errors.handleException( context, e );
		}
		return null;
	}
}
