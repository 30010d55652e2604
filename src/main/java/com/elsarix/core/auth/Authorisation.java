/*
 * requestPermissions registers this object with the AndroidActivityWrapper before asking.
 * onRequestPermissionsResult unregisters it on the first answer carrying its request code, so each
 * request is heard once.
 */
package com.elsarix.core.auth;

import android.content.pm.PackageManager;

import com.adobe.air.AndroidActivityWrapper;
import com.elsarix.core.utils.IExtensionContext;

/**
 * Checks and requests runtime permissions through the AIR activity. The answer to a request comes
 * back through the AndroidActivityWrapper and goes to the listener.
 */
public class Authorisation implements AndroidActivityWrapper.RequestPermissionsResultCallback
{
	/**
	 * Request code that marks answers to this class's requests; answers with other codes are
	 * ignored.
	 */
	public static final int RC_REQUEST_PERMISSIONS = 432100;

	private IExtensionContext _extContext;
	private AuthorisationRequestListener _listener;

	public Authorisation( IExtensionContext extContext, AuthorisationRequestListener listener )
	{
		_extContext = extContext;
		_listener = listener;
	}

	public boolean hasPermission( String permission )
	{
		return _extContext.getActivity().checkSelfPermission( permission ) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * True only if every permission is granted; an empty array gives true.
	 */
	public boolean hasPermissions( String[] permissions )
	{
		for (String permission : permissions)
		{
			if (!hasPermission( permission )) return false;
		}
		return true;
	}

	public boolean shouldExplainPermission( String permission )
	{
		return _extContext.getActivity().shouldShowRequestPermissionRationale( permission );
	}

	/**
	 * True if any permission needs an explanation; an empty array gives false.
	 */
	public boolean shouldExplainPermissions( String[] permissions )
	{
		for (String permission : permissions)
		{
			if (shouldExplainPermission( permission )) return true;
		}
		return false;
	}

	public boolean requestPermissions( String[] permissions )
	{
		// Removing first keeps a single registration when requests repeat before an answer
		// arrives.
		AndroidActivityWrapper.get().removeRequestPermissionsResultListener( this );
		AndroidActivityWrapper.get().addRequestPermissionsResultListener( this );
		_extContext.getActivity().requestPermissions( permissions, RC_REQUEST_PERMISSIONS );
		return true;
	}

	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
	{
		if (requestCode != RC_REQUEST_PERMISSIONS) return;
		AndroidActivityWrapper.get().removeRequestPermissionsResultListener( this );
		// The listener may be null, and then the answer only ends the registration.
		if (_listener != null)
		{
			_listener.authorisationChanged( permissions, grantResults );
		}
	}
}
