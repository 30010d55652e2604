// Stand-in for camera hardware: a Robolectric shadow of android.hardware.Camera on top of
// Robolectric's own. takePicture hands the jpeg callback the JPEG that the host set, and
// getParameters adds what a real camera reports and Robolectric's leaves unset.
package device;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

@Implements( Camera.class )
public class CameraHardware extends ShadowCamera
{
	/** The JPEG that the next picture gives. */
	public static byte[] jpeg = new byte[0];

	@RealObject
	private Camera _camera;

	@Resetter
	public static void reset()
	{
		clearCameraInfo();
		jpeg = new byte[0];
	}

	@Implementation
	protected Camera.Parameters getParameters()
	{
		Camera.Parameters parameters = super.getParameters();
		if (parameters.get( "horizontal-view-angle" ) == null)
		{
			parameters.set( "horizontal-view-angle", "62.5" );
			parameters.set( "vertical-view-angle", "48.5" );
			parameters.set( "auto-exposure-lock-supported", "true" );
		}
		return parameters;
	}

	/**
	 * Unlike android.hardware.Camera, the callbacks run at once, raw is never called, and the
	 * preview keeps running after the picture.
	 */
	@Implementation
	protected void takePicture( Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback )
	{
		if (!isPreviewing()) throw new RuntimeException( "takePicture failed: preview not started" );
		if (shutter != null) shutter.onShutter();
		if (jpegCallback != null) jpegCallback.onPictureTaken( jpeg, _camera );
	}
}
