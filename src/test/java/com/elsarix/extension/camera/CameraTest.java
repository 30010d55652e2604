/*
 * Robolectric tests of the camera extension, called through its runtime function names with two
 * shadow cameras. They cover the device listing, flash and torch detection, permission status,
 * picture and preview sizes, setting modes on an opened device, image capture and its one-time
 * result, decode failures, and Exif orientation parsing. jpeg() builds test pictures by splicing a
 * minimal Exif APP1 segment in after the JPEG start marker.
 */
package com.elsarix.extension.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREObject;
import com.elsarix.AirHost;
import com.elsarix.extension.camera.controller.legacy.tasks.DecodeImageTask;
import com.elsarix.extension.camera.utils.Exif;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import device.CameraHardware;

public class CameraTest extends AirHost
{
	@Before
	public void setUp()
	{
		start( new CameraExtension() );
		// Camera 0 faces back and is mounted at 90 degrees; camera 1 faces front at 270. The
		// listing tests expect them at indices 0 and 1.
		addCamera( 0, Camera.CameraInfo.CAMERA_FACING_BACK, 90 );
		addCamera( 1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270 );
	}

	/**
	 * Registering the info with ShadowCamera lets Camera.open and the extension see a camera with
	 * this id.
	 */
	private static void addCamera( int id, int facing, int orientation )
	{
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo( id, info );
	}

	/**
	 * Opens the camera, changes one parameter and releases it, so the value is there for the
	 * extension's next open of that id.
	 */
	private static void setParameter( int id, String key, String value )
	{
		Camera camera = Camera.open( id );
		Camera.Parameters parameters = camera.getParameters();
		parameters.set( key, value );
		camera.setParameters( parameters );
		camera.release();
	}

	/**
	 * The parameters read back reflect the last values set for this id, including those the
	 * extension applied.
	 */
	private static Camera.Parameters parameters( int id )
	{
		Camera camera = Camera.open( id );
		camera.release();
		return camera.getParameters();
	}

	/** A 4x2 red JPEG, with an Exif orientation when orientation > 0. */
	static byte[] jpeg( int orientation, ByteOrder order )
	{
		Bitmap bitmap = Bitmap.createBitmap( 4, 2, Bitmap.Config.ARGB_8888 );
		bitmap.eraseColor( Color.RED );
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress( Bitmap.CompressFormat.JPEG, 100, out );
		byte[] jpeg = out.toByteArray();
		if (orientation == 0) return jpeg;

		// 26 bytes in total. The header takes 8: 2 for byte order, 2 for the magic 42, and 4 for
		// IFD offset 8. The IFD takes 14: a 2-byte entry count of 1 and a 12-byte entry. A 4-byte
		// zero then ends the IFD chain.
		ByteBuffer tiff = ByteBuffer.allocate( 26 ).order( order );
		// The single entry is the Exif Orientation tag 0x0112, type 3 (SHORT), count 1. The value
		// sits in the first two bytes of the 4-byte value field, padded with a zero short.
		tiff.put( (order == ByteOrder.BIG_ENDIAN ? "MM" : "II").getBytes() ).putShort( (short)42 ).putInt( 8 )
				.putShort( (short)1 ).putShort( (short)0x0112 ).putShort( (short)3 ).putInt( 1 ).putShort( (short)orientation ).putShort( (short)0 )
				.putInt( 0 );
		out.reset();
		// The first two bytes are the JPEG start-of-image marker, and the APP1 segment is placed
		// straight after them.
		out.write( jpeg, 0, 2 );
		// APP1 marker, then a big-endian length of 34: 2 length bytes, 6 for "Exif" and two zeros,
		// and 26 TIFF bytes.
		out.write( new byte[] { (byte)0xFF, (byte)0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0 }, 0, 10 );
		out.write( tiff.array(), 0, 26 );
		// The rest of the original JPEG, without its start marker, follows the new segment.
		out.write( jpeg, 2, jpeg.length - 2 );
		return out.toByteArray();
	}

	private static void assertRed( byte[] bgra, int offset )
	{
		// Pixels are BGRA: blue and green must be near 0, red near 255 and alpha exactly 255. The
		// margins absorb JPEG compression error.
		assertTrue( (bgra[offset] & 0xff) < 16 && (bgra[offset + 1] & 0xff) < 16 );
		assertTrue( (bgra[offset + 2] & 0xff) > 240 && (bgra[offset + 3] & 0xff) == 255 );
	}

	private static String size( FREObject mode )
	{
		return mode.getProperty( "width" ).getAsInt() + "x" + mode.getProperty( "height" ).getAsInt();
	}

	private static List<String> sizes( FREObject modes )
	{
		List<String> sizes = new ArrayList<String>();
		for (int i = 0; i < ((FREArray)modes).getLength(); i++) sizes.add( size( ((FREArray)modes).getObjectAt( i ) ) );
		return sizes;
	}

	@Test
	public void availableDevicesDescribeEachCamera()
	{
		// No parameters are set, so the expected flash, torch, view angles and sizes below are
		// what the shadow cameras report by default.
		FREArray devices = (FREArray)call( "getAvailableDevices" );
		assertEquals( 2, devices.getLength() );
		FREObject back = devices.getObjectAt( 0 );
		assertEquals( "0", back.getProperty( "id" ).getAsString() );
		assertEquals( "back", back.getProperty( "position" ).getAsString() );
		assertEquals( 90, back.getProperty( "orientation" ).getAsInt() );
		assertTrue( back.getProperty( "hasFlash" ).getAsBool() );
		assertFalse( back.getProperty( "hasTorch" ).getAsBool() );
		assertEquals( 62.5, back.getProperty( "horizontalViewAngle" ).getAsDouble(), 1e-6 );
		assertEquals( 48.5, back.getProperty( "verticalViewAngle" ).getAsDouble(), 1e-6 );
		assertEquals( List.of( "320x240", "640x480" ), sizes( back.getProperty( "previewModes" ) ) );
		assertEquals( List.of( "320x240", "640x480", "800x600" ), sizes( back.getProperty( "cameraModes" ) ) );
		assertEquals( "front", devices.getObjectAt( 1 ).getProperty( "position" ).getAsString() );
		assertEquals( 270, devices.getObjectAt( 1 ).getProperty( "orientation" ).getAsInt() );
	}

	@Test
	public void flashAndTorchFollowTheFlashModes()
	{
		// With only "off", camera 0 reports neither flash nor torch. With "off,torch", camera 1
		// reports a torch but still no flash.
		setParameter( 0, "flash-mode-values", "off" );
		setParameter( 1, "flash-mode-values", "off,torch" );
		FREArray devices = (FREArray)call( "getAvailableDevices" );
		assertFalse( devices.getObjectAt( 0 ).getProperty( "hasFlash" ).getAsBool() );
		assertFalse( devices.getObjectAt( 0 ).getProperty( "hasTorch" ).getAsBool() );
		assertFalse( devices.getObjectAt( 1 ).getProperty( "hasFlash" ).getAsBool() );
		assertTrue( devices.getObjectAt( 1 ).getProperty( "hasTorch" ).getAsBool() );
	}

	@Test
	public void authorisationStatusFollowsTheCameraPermission()
	{
		// The status is "not_determined" before the camera permission is granted and "authorised"
		// after. "microphone" gives "unknown" here.
		assertEquals( "not_determined", call( "authorisationStatus", "camera" ).getAsString() );
		org.robolectric.Shadows.shadowOf( activity.getApplication() ).grantPermissions( Manifest.permission.CAMERA );
		assertEquals( "authorised", call( "authorisationStatus", "camera" ).getAsString() );
		assertEquals( "unknown", call( "authorisationStatus", "microphone" ).getAsString() );
	}

	@Test
	public void modesAreTheCamerasPictureAndPreviewSizes()
	{
		setParameter( 1, "picture-size-values", "1920x1080" );
		assertEquals( List.of( "1920x1080" ), sizes( call( "getCameraModes", "1" ) ) );
		assertEquals( List.of( "320x240", "640x480" ), sizes( call( "getPreviewModes", "1" ) ) );
		// A camera id with no camera ("9") or a non-numeric one ("x") gives an empty list, not an
		// error.
		assertEquals( List.of(), sizes( call( "getCameraModes", "9" ) ) );
		assertEquals( List.of(), sizes( call( "getPreviewModes", "x" ) ) );
	}

	@Test
	public void flashAndExposureModesAreSetOnTheOpenDevice()
	{
		// Setting the flash fails until the device is open, and opening id 5 fails because no such
		// camera was added.
		assertFalse( call( "setFlashMode", "0", "on" ).getAsBool() );
		assertFalse( call( "openDevice", "5" ).getAsBool() );
		assertTrue( call( "openDevice", "0" ).getAsBool() );
		assertTrue( call( "setFlashMode", "0", "on" ).getAsBool() );
		// "torch" is refused for camera 0, while the earlier "on" is what its parameters hold.
		assertFalse( call( "setFlashMode", "0", "torch" ).getAsBool() );
		assertEquals( "on", parameters( 0 ).getFlashMode() );
		// "locked" sets the auto-exposure lock and "continuous" clears it. "custom" is refused.
		assertTrue( call( "setExposureMode", "0", "locked" ).getAsBool() );
		assertTrue( parameters( 0 ).getAutoExposureLock() );
		assertTrue( call( "setExposureMode", "0", "continuous" ).getAsBool() );
		assertFalse( parameters( 0 ).getAutoExposureLock() );
		assertFalse( call( "setExposureMode", "0", "custom" ).getAsBool() );
	}

	@Test
	public void capturedImageIsGivenOnceWithItsOrientation()
	{
		// The bytes the capture is expected to deliver: a 4x2 red JPEG carrying Exif orientation 6
		// in big-endian order.
		CameraHardware.jpeg = jpeg( 6, ByteOrder.BIG_ENDIAN );
		// Capture fails before the device is opened.
		assertFalse( call( "captureImage", "0" ).getAsBool() );
		call( "openDevice", "0" );
		assertTrue( call( "captureImage", "0" ).getAsBool() );
		// Completion arrives as an event with empty data; the image itself is fetched by a
		// separate call.
		assertEquals( List.of( "image:capture:complete {}" ), events() );

		FREObject result = call( "captureImageResult", "0" );
		assertEquals( 90, result.getProperty( "orientation" ).getAsInt() );
		// The size stays 4x2, the JPEG's own size, so the pixels are not rotated and the
		// orientation is reported alongside them.
		assertEquals( 4, result.getProperty( "width" ).getAsInt() );
		assertEquals( 2, result.getProperty( "height" ).getAsInt() );
		FREBitmapData data = (FREBitmapData)result.getProperty( "data" );
		data.acquire();
		// Offset 7*4 = 28 is the last pixel of the 8 in a 4x2 image at 4 bytes each.
		assertRed( data.getBits().array(), 7 * 4 );
		// The result is handed over once; fetching it again gives null.
		assertNull( call( "captureImageResult", "0" ) );

		call( "captureImage", "0" );
		// getCapturedImage fills a bitmap the caller supplies, here 2x1. Offset 4 is its second
		// pixel.
		FREBitmapData bitmap = FREBitmapData.newBitmapData( 2, 1, true );
		assertTrue( call( "getCapturedImage", "0", bitmap ).getAsBool() );
		bitmap.acquire();
		assertRed( bitmap.getBits().array(), 4 );
		// The captured image was taken by the previous call, so a second read fails.
		assertFalse( call( "getCapturedImage", "0", bitmap ).getAsBool() );
	}

	@Test
	public void unreadablePictureDispatchesAnError()
	{
		// Bytes that are not a JPEG make decoding fail. captureImage still returns true, the
		// failure arrives as one error event with a message, and no result is left.
		CameraHardware.jpeg = "not a jpeg".getBytes();
		call( "openDevice", "1" );
		assertTrue( call( "captureImage", "1" ).getAsBool() );
		List<String> events = events();
		assertEquals( 1, events.size() );
		assertTrue( events.get( 0 ), events.get( 0 ).startsWith( "image:capture:error {\"message\":" ) );
		assertNull( call( "captureImageResult", "1" ) );
	}

	@Test
	public void decodeImageTaskWritesBgraPixels()
	{
		final List<Object> outcomes = new ArrayList<Object>();
		Handler handler = new Handler( Looper.getMainLooper() )
		{
			@Override
			public void handleMessage( Message msg )
			{
				outcomes.add( msg.obj );
			}
		};
		// 4x2 pixels at 4 bytes each is 32 bytes, so offsets 0 and 28 are the first and last
		// pixels.
		byte[] pixels = new byte[4 * 2 * 4];
		new DecodeImageTask( pixels, handler ).execute( jpeg( 0, ByteOrder.BIG_ENDIAN ) );
		idle();
		assertRed( pixels, 0 );
		assertRed( pixels, 28 );

		// An 8-byte buffer cannot hold 32 bytes of pixels, so this decode fails.
		new DecodeImageTask( new byte[8], handler ).execute( jpeg( 0, ByteOrder.BIG_ENDIAN ) );
		idle();
		// The handler receives true for the success and false for the failure as msg.obj, and the
		// task also dispatches the matching events.
		assertEquals( List.of( true, false ), outcomes );
		List<String> events = events();
		assertEquals( "image:capture:complete {}", events.get( 0 ) );
		assertTrue( events.get( 1 ), events.get( 1 ).startsWith( "image:capture:error {\"message\":" ) );
	}

	@Test
	public void exifGivesTheOrientationInEitherByteOrder()
	{
		// Orientation is read in both TIFF byte orders. getRotation maps 8 to 270, 3 to 180, and a
		// picture with no Exif segment to 0.
		assertEquals( 6, Exif.getOrientation( jpeg( 6, ByteOrder.BIG_ENDIAN ) ) );
		assertEquals( 8, Exif.getOrientation( jpeg( 8, ByteOrder.LITTLE_ENDIAN ) ) );
		assertEquals( 270, Exif.getRotation( jpeg( 8, ByteOrder.LITTLE_ENDIAN ) ) );
		assertEquals( 180, Exif.getRotation( jpeg( 3, ByteOrder.BIG_ENDIAN ) ) );
		assertEquals( 0, Exif.getRotation( jpeg( 0, ByteOrder.BIG_ENDIAN ) ) );
		// The bytes are a start marker and an APP1 segment whose declared length runs far past the
		// eight bytes supplied, which gives 0.
		assertEquals( 0, Exif.getOrientation( new byte[] { (byte)0xFF, (byte)0xD8, (byte)0xFF, (byte)0xE1, 0x7F, 0, 0, 0 } ) );
		// getOrientation also maps degrees back to an Exif value: 90 gives 6, and 45, which is not
		// a right angle, gives 1.
		assertEquals( 6, Exif.getOrientation( 90 ) );
		assertEquals( 1, Exif.getOrientation( 45 ) );
	}
}
