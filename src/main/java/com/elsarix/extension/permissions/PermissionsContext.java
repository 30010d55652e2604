/*
 * Extension context for permissions: it maps each runtime function name to its FREFunction, owns
 * one lazily built PermissionsController, and forwards dispatched events to the runtime
 * asynchronously. controller() creates the controller on the first function call and hooks it to
 * the AIR activity's results. dispose() unhooks and releases it, and a later call then builds a
 * fresh one.
 */
package com.elsarix.extension.permissions;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.permissions.functions.*;

import java.util.HashMap;
import java.util.Map;

public class PermissionsContext extends FREContext implements IExtensionContext
{
	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// A new map is built on each call. The keys are the names the runtime calls by, and a name
		// absent here cannot be called.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

		functions.put( "setPermissions",                        new SetPermissionsFunction() );
		functions.put( "authorisationStatus",                   new AuthorisationStatusFunction() );
		functions.put( "hasAuthorisation",                      new HasAuthorisationFunction() );
		functions.put( "requestAuthorisation",                  new RequestAuthorisationFunction() );
		functions.put( "authorisationStatusForPermission",      new AuthorisationStatusForPermissionFunction() );
		functions.put( "requestAuthorisationForPermission",     new RequestAuthorisationForPermissionFunction() );
		functions.put( "openDirectory",                         new OpenDirectoryFunction() );
		functions.put( "canWrite",                              new CanWriteFunction() );
		functions.put( "showManageSettingsScreen",              new ShowManageSettingsScreenFunction() );
		functions.put( "showManageAllFileAccessPermission",     new ShowManageAllFileAccessPermissionFunction() );
		functions.put( "showManageAppAllFileAccessPermission",  new ShowManageAppAllFileAccessPermissionFunction() );

		return functions;
	}

	private PermissionsController _controller = null;

	/**
	 * Created on first use and registered for the AIR activity's results.
	 */
	public PermissionsController controller()
	{
		if (_controller == null)
		{
			_controller = new PermissionsController( this );
			AndroidActivityWrapper.get().addActivityResultListener( _controller );
		}
		return _controller;
	}

	@Override
	public void dispose()
	{
		if (_controller != null)
		{
			// The listener is removed before the controller is disposed, so no activity result is
			// delivered to a disposed controller.
			AndroidActivityWrapper.get().removeActivityResultListener( _controller );
			_controller.dispose();
			// Cleared so that a later controller() call creates and registers a new controller.
			_controller = null;
		}
	}

	@Override
	public void dispatchEvent( String code, String data )
	{
		// The async dispatch queues the event for the runtime instead of delivering it within the
		// caller's stack.
		dispatchStatusEventAsync( code, data );
	}
}
