/*
 * Returns DeviceMotion.VERSION to the runtime as an FREObject. If building the object fails, the
 * exception is handed to FREUtils.handleException and null is returned.
 */
package com.elsarix.extension.devicemotion.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.devicemotion.DeviceMotion;

public class VersionFunction implements FREFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		try
		{
			return FREObject.newObject( DeviceMotion.VERSION );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return null;
	}
}
