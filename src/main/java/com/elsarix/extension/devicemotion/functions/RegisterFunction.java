/*
 * Builds DeviceMotionOptions from five positional arguments and has the context's controller
 * register with them, returning its boolean result. The arguments must arrive in the documented
 * order and types. A missing or mistyped one throws, is reported through FREUtils.handleException,
 * and the call returns null.
 */
package com.elsarix.extension.devicemotion.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.devicemotion.DeviceMotionContext;
import com.elsarix.extension.devicemotion.controller.DeviceMotionOptions;

public class RegisterFunction implements FREFunction
{
	/**
	 * args: [ algorithm, format, rate (microseconds), referenceFrame, autoOrient ]
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		try
		{
			DeviceMotionOptions options = new DeviceMotionOptions(
					args[0].getAsString(),
					args[1].getAsString(),
					args[2].getAsInt(),
					args[3].getAsString(),
					args[4].getAsBool() );
			return FREObject.newObject( ((DeviceMotionContext)context).controller().register( options ) );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return null;
	}
}
