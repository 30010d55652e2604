// Stand-in for the AIR runtime: its hooks into the activity that it runs in.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper
{
	public interface ActivityResultCallback
	{
		void onActivityResult( int requestCode, int resultCode, Intent data );
	}

	public interface RequestPermissionsResultCallback
	{
		void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults );
	}

	private static final AndroidActivityWrapper _instance = new AndroidActivityWrapper();

	private Activity _activity;
	private final List<ActivityResultCallback> _resultListeners = new ArrayList<ActivityResultCallback>();
	private final List<RequestPermissionsResultCallback> _permissionListeners = new ArrayList<RequestPermissionsResultCallback>();

	public static AndroidActivityWrapper get() { return _instance; }

	public Activity getActivity() { return _activity; }

	void setActivity( Activity activity ) { _activity = activity; }

	public void addActivityResultListener( ActivityResultCallback listener ) { _resultListeners.add( listener ); }

	public void removeActivityResultListener( ActivityResultCallback listener ) { _resultListeners.remove( listener ); }

	public void addRequestPermissionsResultListener( RequestPermissionsResultCallback listener ) { _permissionListeners.add( listener ); }

	public void removeRequestPermissionsResultListener( RequestPermissionsResultCallback listener ) { _permissionListeners.remove( listener ); }

	void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		for (ActivityResultCallback listener : new ArrayList<ActivityResultCallback>( _resultListeners ))
			listener.onActivityResult( requestCode, resultCode, data );
	}

	void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
	{
		for (RequestPermissionsResultCallback listener : new ArrayList<RequestPermissionsResultCallback>( _permissionListeners ))
			listener.onRequestPermissionsResult( requestCode, permissions, grantResults );
	}
}
