/*
 * Hands out one LegacyCameraDevice per camera id, cached on first use, and tracks the current one.
 * Functions look devices up by string id, open one at a time through openDevice, and ask for the
 * camera permission state. dispose closes every cached device.
 */
package com.elsarix.extension.camera.controller;

import android.Manifest;
import android.hardware.Camera;

import com.elsarix.core.auth.Authorisation;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.controller.legacy.LegacyCameraDevice;
import com.elsarix.extension.camera.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The cameras of android.hardware.Camera, one device per camera id, and the device opened last.
 */
public class CameraController
{
	private static final String TAG = CameraController.class.getSimpleName();

	private CameraContext _extContext;
	private HashMap<Integer, LegacyCameraDevice> _devices = new HashMap<Integer, LegacyCameraDevice>();
	private LegacyCameraDevice _currentDevice = null;

	public CameraController( CameraContext extContext )
	{
		_extContext = extContext;
	}

	public ArrayList<CameraDeviceInfo> getAvailableDevices()
	{
		ArrayList<CameraDeviceInfo> devices = new ArrayList<CameraDeviceInfo>();
		// info may open a closed camera briefly to read its parameters.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++)
		{
			devices.add( device( i ).info() );
		}
		return devices;
	}

	/**
	 * The device of an existing camera id, else null.
	 */
	public ICameraDevice getDevice( String id )
	{
		try
		{
			// Ids are decimal strings: "1" gives camera 1, while "-1", an id at or past the camera
			// count, or "back" gives null.
			int cameraId = Integer.parseInt( id );
			if (cameraId >= 0 && cameraId < Camera.getNumberOfCameras())
			{
				return device( cameraId );
			}
		}
		catch (NumberFormatException e)
		{
			Logger.d( TAG, "getDevice( %s ): not a camera id", id );
		}
		return null;
	}

	public ICameraDevice getCurrentDevice()
	{
		return _currentDevice;
	}

	/**
	 * Opens the camera and makes it the current device, closing the one opened before.
	 */
	public boolean openDevice( String id )
	{
		LegacyCameraDevice device = (LegacyCameraDevice)getDevice( id );
		if (device == null)
		{
			return false;
		}
		// Reopening the current id keeps its camera open, since open does nothing on an open
		// camera.
		if (_currentDevice != null && _currentDevice != device)
		{
			_currentDevice.close();
		}
		// The device becomes current before open runs, so it stays current even when open returns
		// false.
		_currentDevice = device;
		return device.open();
	}

	public String authorisationStatus( String type )
	{
		// Only the "camera" type is known; the checks run in order, giving authorised, then
		// should_explain, then not_determined.
		if (!"camera".equals( type ))
		{
			return "unknown";
		}
		Authorisation auth = new Authorisation( _extContext, null );
		if (auth.hasPermission( Manifest.permission.CAMERA ))
		{
			return "authorised";
		}
		if (auth.shouldExplainPermission( Manifest.permission.CAMERA ))
		{
			return "should_explain";
		}
		return "not_determined";
	}

	public void dispose()
	{
		for (LegacyCameraDevice device : _devices.values())
		{
			device.close();
		}
		_devices.clear();
		_currentDevice = null;
	}

	private LegacyCameraDevice device( int cameraId )
	{
		LegacyCameraDevice device = _devices.get( cameraId );
		if (device == null)
		{
			device = new LegacyCameraDevice( cameraId );
			_devices.put( cameraId, device );
		}
		return device;
	}
}
