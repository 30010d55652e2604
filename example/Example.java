/*
 * Drives extensions under Robolectric from a text script named by the script system property, one
 * verb per line. run reads each line and hands its words to perform. It then prints the events and
 * any activities that were started for a result. perform either starts an extension and calls its
 * functions with arguments built by arg, or acts as the device: it adds sensors, samples, display
 * rotation, cameras and a JPEG, and answers permission requests and started activities. format
 * turns the returned objects into printable text.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.elsarix.AirHost;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import device.CameraHardware;

/**
 * Plays the AIR runtime and the device from a script: mvn -q -Pexample test -Dscript=FILE
 */
public class Example extends AirHost
{
	/**
	 * The last activity started for a result; the result verb answers it, so a result line needs
	 * an earlier line that started one.
	 */
	private ShadowActivity.IntentForResult _lastStarted;

	@Test
	public void run() throws Exception
	{
		for (String line : Files.readAllLines( Paths.get( System.getProperty( "script" ) ) ))
		{
			// Drops everything from # on, so "call open 1 # note" keeps three words; a blank or
			// comment-only line splits to one empty word and is skipped.
			String[] w = line.replaceAll( "#.*", "" ).trim().split( "\\s+" );
			if (w[0].isEmpty()) continue;
			perform( w );
			idle();
			for (String event : events()) System.out.println( "event " + event );
			ShadowActivity.IntentForResult started;
			// Drains every activity started for a result while the line ran, printing each and
			// keeping only the last for a later result line.
			while ((started = shadowOf( activity ).getNextStartedActivityForResult()) != null)
			{
				_lastStarted = started;
				System.out.println( "started " + started.intent.getAction() + " requestCode=" + started.requestCode );
			}
		}
	}

	private void perform( String[] w ) throws Exception
	{
		// The first word picks the action and the rest are its operands; an unknown verb stops the
		// script with an exception.
		switch (w[0])
		{
			case "extension":
				// w[1] is a class name with a no-argument constructor, created by reflection and
				// passed to start.
				start( (FREExtension)Class.forName( w[1] ).getDeclaredConstructor().newInstance() );
				break;
			case "call":
				// Words after the function name become arguments through arg, so "call f 1 x"
				// calls f with Integer 1 and String x.
				Object[] args = new Object[w.length - 2];
				for (int i = 0; i < args.length; i++) args[i] = arg( w[i + 2] );
				System.out.println( w[1] + " -> " + format( call( w[1], args ) ) );
				// Bitmap arguments are printed again after the call, so pixels the function wrote
				// into them show up.
				for (Object a : args) if (a instanceof FREBitmapData) System.out.println( "  " + format( (FREObject)a ) );
				break;
			case "sensor":
				sensors().addSensor( ShadowSensor.newInstance( sensorType( w[1] ) ) );
				break;
			case "sample":
				// Values follow the sensor name, e.g. "sample rotation_vector 0 0 0.7 0.7" sends
				// four floats to the listeners of that sensor.
				Sensor sensor = sensor( w[1] );
				float[] values = new float[w.length - 2];
				for (int i = 0; i < values.length; i++) values[i] = Float.parseFloat( w[i + 2] );
				sensors().sendSensorEventToListeners( SensorEventBuilder.newBuilder( sensor, values ).build(), sensor );
				break;
			case "accuracy":
				// Only listeners registered for that sensor hear the new accuracy, given as an
				// integer in w[2].
				for (SensorEventListener listener : sensors().getListeners())
					if (sensors().hasListener( listener, sensor( w[1] ) )) listener.onAccuracyChanged( sensor( w[1] ), Integer.parseInt( w[2] ) );
				break;
			case "rotation":
				shadowOf( ShadowDisplay.getDefaultDisplay() ).setRotation( Integer.parseInt( w[1] ) );
				break;
			case "camera":
				Camera.CameraInfo info = new Camera.CameraInfo();
				// The line reads "camera ID facing ORIENTATION"; any facing word other than front
				// gives a back camera.
				info.facing = w[2].equals( "front" ) ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
				info.orientation = Integer.parseInt( w[3] );
				ShadowCamera.addCameraInfo( Integer.parseInt( w[1] ), info );
				break;
			case "picture":
				// The file's bytes are stored in the static CameraHardware.jpeg.
				CameraHardware.jpeg = Files.readAllBytes( Paths.get( w[1] ) );
				break;
			case "answer":
				// Answers the last permission request with one result for all its permissions:
				// granted, or denied for any other word.
				ShadowActivity.PermissionsRequest request = shadowOf( activity ).getLastRequestedPermission();
				boolean granted = w[1].equals( "granted" );
				int[] results = new int[request.requestedPermissions.length];
				Arrays.fill( results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED );
				// Grants go to the application before the callback, so checks made from the
				// callback see the permissions as granted.
				if (granted) shadowOf( activity.getApplication() ).grantPermissions( request.requestedPermissions );
				activity.onRequestPermissionsResult( request.requestCode, request.requestedPermissions, results );
				break;
			case "result":
				// resultCode is w[1]; an optional w[2] becomes the data URI, otherwise data is
				// null.
				Intent data = w.length > 2 ? new Intent().setData( Uri.parse( w[2] ) ) : null;
				shadowOf( activity ).receiveResult( _lastStarted.intent, Integer.parseInt( w[1] ), data );
				break;
			default:
				throw new IllegalArgumentException( "unknown verb: " + w[0] );
		}
	}

	private ShadowSensorManager sensors()
	{
		return shadowOf( (SensorManager)activity.getSystemService( SensorManager.class ) );
	}

	private Sensor sensor( String type ) throws Exception
	{
		return ((SensorManager)activity.getSystemService( SensorManager.class )).getDefaultSensor( sensorType( type ) );
	}

	private static int sensorType( String name ) throws Exception
	{
		// Reads Sensor.TYPE_ plus the upper-cased name by reflection, so "accelerometer" gives
		// Sensor.TYPE_ACCELEROMETER; an unknown name throws NoSuchFieldException.
		return Sensor.class.getField( "TYPE_" + name.toUpperCase() ).getInt( null );
	}

	/** true/false, numbers, [a,b] strings, bitmap:WxH, "quoted" or plain strings */
	private static Object arg( String a )
	{
		// The checks run in this order, so "1" is an Integer and "-0.5" and ".5" are Doubles,
		// while "1." matches no number pattern and stays a plain String; words never hold spaces,
		// since lines are split on whitespace.
		if (a.equals( "true" ) || a.equals( "false" )) return Boolean.valueOf( a );
		if (a.matches( "-?\\d+" )) return Integer.valueOf( a );
		if (a.matches( "-?\\d*\\.\\d+" )) return Double.valueOf( a );
		// "[]" gives an empty array; "[a,b]" loses its brackets and splits on commas to {"a",
		// "b"}.
		if (a.startsWith( "[" )) return a.length() == 2 ? new String[0] : a.substring( 1, a.length() - 1 ).split( "," );
		if (a.startsWith( "bitmap:" ))
		{
			// bitmap:4x2 gives bitmap data 4 wide and 2 high.
			String[] size = a.substring( 7 ).split( "x" );
			return FREBitmapData.newBitmapData( Integer.parseInt( size[0] ), Integer.parseInt( size[1] ), true );
		}
		if (a.startsWith( "\"" )) return a.substring( 1, a.length() - 1 );
		return a;
	}

	private static String format( FREObject o )
	{
		// Recurses through arrays and property maps; a bitmap shows its size and first pixel.
		if (o == null) return "null";
		if (o instanceof FREBitmapData)
		{
			FREBitmapData bitmap = (FREBitmapData)o;
			bitmap.acquire();
			ByteBuffer b = bitmap.getBits();
			// Prints bytes 3, 2, 1, 0 in that order, so a pixel stored as B, G, R, A, such as 30
			// 20 10 FF, reads FF102030.
			String first = String.format( "%02X%02X%02X%02X", b.get( 3 ), b.get( 2 ), b.get( 1 ), b.get( 0 ) );
			bitmap.release();
			return "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + " first=" + first;
		}
		List<String> items = new ArrayList<String>();
		if (o instanceof FREArray)
		{
			for (int i = 0; i < ((FREArray)o).getLength(); i++) items.add( format( ((FREArray)o).getObjectAt( i ) ) );
			return "[" + String.join( ", ", items ) + "]";
		}
		// An object holding a value prints just that value; otherwise its properties print as
		// {key: value, ...}.
		if (o.value != null) return String.valueOf( o.value );
		for (Map.Entry<String, FREObject> p : o.properties.entrySet()) items.add( p.getKey() + ": " + format( p.getValue() ) );
		return "{" + String.join( ", ", items ) + "}";
	}
}
