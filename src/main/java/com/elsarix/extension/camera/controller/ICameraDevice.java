/*
 * A camera as the functions see it. Sizes come through modes(), and settings through parameters()
 * while the device is open. A capture gives an image that is held until releaseCapturedImage.
 */
package com.elsarix.extension.camera.controller;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface ICameraDevice
{
	interface Modes
	{
		ArrayList<CameraMode> getPreviewModes();

		ArrayList<CameraMode> getCameraModes();
	}

	interface Parameters
	{
		boolean setFlashMode( String mode );

		/** lock: what CameraHelper.GetExposureModeFromMode gives; null sets nothing. */
		boolean setExposureMode( Boolean lock );
	}

	Modes modes();

	/** null until the device is open */
	Parameters parameters();

	/** Takes a picture; image:capture:complete or image:capture:error follows. */
	boolean captureImage();

	Bitmap getCapturedImage();

	int getCapturedImageWidth();

	int getCapturedImageHeight();

	/** degrees */
	int getCapturedImageOrientation();

	void releaseCapturedImage();
}
