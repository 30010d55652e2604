/*
 * Copies the runtime array of permission names in args[0] into a String[], passes it to the
 * controller's setPermissions, and returns the result. Any failure goes to Errors.handleException
 * and null is returned.
 */
package com.elsarix.extension.permissions.functions;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.permissions.PermissionsContext;
import com.elsarix.extension.permissions.util.Errors;

public class SetPermissionsFunction implements FREFunction
{
	/**
	 * args[0] is an array of permission names.
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		try
		{
			FREArray array = (FREArray)args[0];
			// The long length is narrowed to int, and an empty runtime array gives an empty
			// String[]. A non-string element throws in getAsString.
			String[] permissions = new String[(int)array.getLength()];
			for (int i = 0; i < permissions.length; i++)
			{
				permissions[i] = array.getObjectAt( i ).getAsString();
			}
			return FREObject.newObject( ((PermissionsContext)context).controller().setPermissions( permissions ) );
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return null;
	}
}
