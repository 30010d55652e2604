/*
 * Wraps one android.hardware.Camera id. open and close hold and release the camera. info and the
 * mode getters read its parameters, opening the camera for the moment when it is closed.
 * parameters() exposes the flash and exposure setters only while open. captureImage starts the
 * preview and takes a picture whose JPEG goes to DecodeImageTask; a main-looper handler then
 * stores the decoded image for the capture getters.
 */
package com.elsarix.extension.camera.controller.legacy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elsarix.extension.camera.controller.CameraDeviceInfo;
import com.elsarix.extension.camera.controller.CameraMode;
import com.elsarix.extension.camera.controller.ICameraDevice;
import com.elsarix.extension.camera.controller.legacy.tasks.DecodeImageTask;
import com.elsarix.extension.camera.utils.Exif;
import com.elsarix.extension.camera.utils.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * A camera of the android.hardware.Camera API. It holds the camera while open, and the last
 * picture taken until it is released.
 */
public class LegacyCameraDevice implements ICameraDevice, ICameraDevice.Modes, ICameraDevice.Parameters
{
	private static final String TAG = LegacyCameraDevice.class.getSimpleName();

	private final int _id;
	private Camera _camera = null;
	/**
	 * Kept with the decoded image so the orientation can be read from its Exif data.
	 */
	private byte[] _capturedJpeg = null;
	private Bitmap _capturedImage = null;

	public LegacyCameraDevice( int id )
	{
		_id = id;
	}

	public boolean open()
	{
		// Calling open twice keeps the same camera rather than opening it again.
		if (_camera == null)
		{
			_camera = Camera.open( _id );
		}
		return _camera != null;
	}

	public void close()
	{
		if (_camera != null)
		{
			_camera.release();
			_camera = null;
		}
	}

	public CameraDeviceInfo info()
	{
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo( _id, cameraInfo );
		Camera.Parameters parameters = readParameters();
		List<String> flashModes = parameters.getSupportedFlashModes();

		CameraDeviceInfo info = new CameraDeviceInfo();
		info.id = String.valueOf( _id );
		info.name = "Camera " + _id;
		info.position = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back";
		info.orientation = cameraInfo.orientation;
		// Flash counts only when the on mode is listed, and torch only when torch is; a null list
		// gives false for both.
		info.hasFlash = flashModes != null && flashModes.contains( Camera.Parameters.FLASH_MODE_ON );
		info.hasTorch = flashModes != null && flashModes.contains( Camera.Parameters.FLASH_MODE_TORCH );
		info.horizontalViewAngle = parameters.getHorizontalViewAngle();
		info.verticalViewAngle = parameters.getVerticalViewAngle();
		info.previewModes = modesFromSizes( parameters.getSupportedPreviewSizes() );
		info.cameraModes = modesFromSizes( parameters.getSupportedPictureSizes() );
		return info;
	}

	/**
	 * The open camera's parameters, or those of the camera opened for the moment.
	 */
	private Camera.Parameters readParameters()
	{
		if (_camera != null)
		{
			return _camera.getParameters();
		}
		// A closed camera is opened just to read its parameters and is released in finally, even
		// if reading throws.
		Camera camera = Camera.open( _id );
		try
		{
			return camera.getParameters();
		}
		finally
		{
			camera.release();
		}
	}

	private static ArrayList<CameraMode> modesFromSizes( List<Camera.Size> sizes )
	{
		ArrayList<CameraMode> modes = new ArrayList<CameraMode>();
		// A null size list gives an empty list.
		if (sizes != null)
		{
			for (Camera.Size size : sizes)
			{
				modes.add( new CameraMode( size.width, size.height ) );
			}
		}
		return modes;
	}

	//
	//	MODES

	@Override
	public Modes modes()
	{
		return this;
	}

	@Override
	public ArrayList<CameraMode> getPreviewModes()
	{
		return modesFromSizes( readParameters().getSupportedPreviewSizes() );
	}

	@Override
	public ArrayList<CameraMode> getCameraModes()
	{
		return modesFromSizes( readParameters().getSupportedPictureSizes() );
	}

	//
	//	PARAMETERS

	@Override
	public Parameters parameters()
	{
		// The setters below use _camera directly, so they are reached only through this non-null
		// result while open.
		return _camera == null ? null : this;
	}

	@Override
	public boolean setFlashMode( String mode )
	{
		Camera.Parameters parameters = _camera.getParameters();
		List<String> supported = parameters.getSupportedFlashModes();
		// A mode the camera does not list, e.g. torch on a camera without one, gives false and
		// changes nothing.
		if (supported == null || !supported.contains( mode ))
		{
			return false;
		}
		parameters.setFlashMode( mode );
		_camera.setParameters( parameters );
		return true;
	}

	@Override
	public boolean setExposureMode( Boolean lock )
	{
		Camera.Parameters parameters = _camera.getParameters();
		// A null lock, which comes from an unknown mode name, or a camera without exposure lock
		// gives false.
		if (lock == null || !parameters.isAutoExposureLockSupported())
		{
			return false;
		}
		parameters.setAutoExposureLock( lock );
		_camera.setParameters( parameters );
		return true;
	}

	//
	//	CAPTURE

	@Override
	public boolean captureImage()
	{
		if (_camera == null)
		{
			return false;
		}
		// The preview is started first, as takePicture needs a running preview.
		_camera.startPreview();
		_camera.takePicture( null, null, new Camera.PictureCallback()
		{
			@Override
			public void onPictureTaken( byte[] jpeg, Camera camera )
			{
				decode( jpeg );
			}
		} );
		// True means only that the picture was requested; the outcome arrives later as an event.
		return true;
	}

	/**
	 * DecodeImageTask writes the picture's pixels as B, G, R, A bytes and dispatches the capture
	 * event; on success the pixels become the captured image.
	 */
	private void decode( final byte[] jpeg )
	{
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// Decoding only the bounds gives the size without decoding pixels, so the buffer can be
		// sized first; 640x480 gives 1,228,800 bytes.
		BitmapFactory.decodeByteArray( jpeg, 0, jpeg.length, bounds );
		final int width = bounds.outWidth;
		final int height = bounds.outHeight;
		// Math.max keeps the size at 0 when the bounds are negative, as for data that cannot be
		// decoded.
		final byte[] pixels = new byte[Math.max( 0, width * height * 4 )];

		// The handler runs on the main looper, so the fields below are set on the main thread.
		new DecodeImageTask( pixels, new Handler( Looper.getMainLooper() )
		{
			@Override
			public void handleMessage( Message msg )
			{
				Logger.d( TAG, "decoded( %s )", msg.obj );
				if ((Boolean)msg.obj)
				{
					int[] colors = new int[width * height];
					// Reading B, G, R, A bytes as little-endian ints gives ARGB colors: 30 20 10
					// FF becomes 0xFF102030.
					ByteBuffer.wrap( pixels ).order( ByteOrder.LITTLE_ENDIAN ).asIntBuffer().get( colors );
					_capturedImage = Bitmap.createBitmap( colors, width, height, Bitmap.Config.ARGB_8888 );
					// The JPEG is kept only on success, so a failed decode leaves the previous
					// image and JPEG in place.
					_capturedJpeg = jpeg;
				}
			}
		} ).execute( jpeg );
	}

	@Override
	public Bitmap getCapturedImage()
	{
		return _capturedImage;
	}

	@Override
	public int getCapturedImageWidth()
	{
		return _capturedImage == null ? 0 : _capturedImage.getWidth();
	}

	@Override
	public int getCapturedImageHeight()
	{
		return _capturedImage == null ? 0 : _capturedImage.getHeight();
	}

	@Override
	public int getCapturedImageOrientation()
	{
		// Comes from the Exif data of the JPEG kept with the last decoded image.
		return Exif.getRotation( _capturedJpeg );
	}

	@Override
	public void releaseCapturedImage()
	{
		_capturedImage = null;
		_capturedJpeg = null;
	}
}
