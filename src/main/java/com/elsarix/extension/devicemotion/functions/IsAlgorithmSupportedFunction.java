/*
 * Asks the context's controller whether the algorithm named in args[0] can produce the format
 * named in args[1], and returns the boolean. A failed cast, argument or controller call goes to
 * FREUtils.handleException and returns null.
 */
package com.elsarix.extension.devicemotion.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.devicemotion.DeviceMotionContext;

public class IsAlgorithmSupportedFunction implements FREFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		try
		{
			return FREObject.newObject( ((DeviceMotionContext)context).controller().isAlgorithmSupported( args[0].getAsString(), args[1].getAsString() ) );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return null;
	}
}
