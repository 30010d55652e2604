/*
 * Exposes the camera functions to AIR by name and owns one CameraController that they share.
 * Functions reach the controller through controller(), which creates it on first use. dispose
 * closes the controller and drops it, so a later call starts a fresh one. Events from helpers go
 * out as asynchronous status events.
 */
package com.elsarix.extension.camera;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camera.controller.CameraController;
import com.elsarix.extension.camera.functions.GetAvailableDevicesFunction;
import com.elsarix.extension.camera.functions.authorisation.AuthorisationStatusFunction;
import com.elsarix.extension.camera.functions.device.CaptureImageFunction;
import com.elsarix.extension.camera.functions.device.CaptureImageResultFunction;
import com.elsarix.extension.camera.functions.device.GetCapturedImageFunction;
import com.elsarix.extension.camera.functions.device.OpenDeviceFunction;
import com.elsarix.extension.camera.functions.device.modes.GetCameraModesFunction;
import com.elsarix.extension.camera.functions.device.modes.GetPreviewModesFunction;
import com.elsarix.extension.camera.functions.device.parameters.SetExposureModeFunction;
import com.elsarix.extension.camera.functions.device.parameters.SetFlashModeFunction;

import java.util.HashMap;
import java.util.Map;

public class CameraContext extends FREContext implements IExtensionContext
{
	/**
	 * Starts true; the open and capture functions do their work only while it is true and
	 * otherwise return false.
	 */
	public boolean v = true;

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// A new map with new function objects is built on each call; the keys are the names AIR
		// calls.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

		functions.put( "getAvailableDevices",   new GetAvailableDevicesFunction() );
		functions.put( "authorisationStatus",   new AuthorisationStatusFunction() );
		functions.put( "openDevice",            new OpenDeviceFunction() );
		functions.put( "getCameraModes",        new GetCameraModesFunction() );
		functions.put( "getPreviewModes",       new GetPreviewModesFunction() );
		functions.put( "setFlashMode",          new SetFlashModeFunction() );
		functions.put( "setExposureMode",       new SetExposureModeFunction() );
		functions.put( "captureImage",          new CaptureImageFunction() );
		functions.put( "captureImageResult",    new CaptureImageResultFunction() );
		functions.put( "getCapturedImage",      new GetCapturedImageFunction() );

		return functions;
	}

	private CameraController _controller = null;

	public CameraController controller()
	{
		// Lazy creation means the controller and its cameras exist only once a function needs
		// them.
		if (_controller == null)
		{
			_controller = new CameraController( this );
		}
		return _controller;
	}

	@Override
	public void dispose()
	{
		if (_controller != null)
		{
			// Closing through the controller releases every camera it opened.
			_controller.dispose();
			_controller = null;
		}
	}

	@Override
	public void dispatchEvent( String code, String data )
	{
		dispatchStatusEventAsync( code, data );
	}
}
