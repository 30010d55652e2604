/*
 * Passes the permission named in args[0] to the controller's requestAuthorisationForPermission and
 * returns what that call gives back straight away. The controller is built and hooked to activity
 * results on first use. Failures are reported through Errors.handleException and return null.
 */
package com.elsarix.extension.permissions.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.permissions.PermissionsController;
import com.elsarix.extension.permissions.PermissionsContext;
import com.elsarix.extension.permissions.util.Errors;

public class RequestAuthorisationForPermissionFunction implements FREFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		try
		{
			PermissionsController controller = ((PermissionsContext)context).controller();
			return FREObject.newObject( controller.requestAuthorisationForPermission( args[0].getAsString() ) );
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return null;
	}
}
