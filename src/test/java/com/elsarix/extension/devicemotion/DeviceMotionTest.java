/*
 * Robolectric tests of the device motion extension through its runtime functions, using shadow
 * sensors added per test. They cover which algorithm and format pairs are supported, the JSON each
 * format dispatches for a reading, the display-rotation correction, the choice of sensor by
 * reference frame, the face-down Euler correction, accuracy events, and unregistering. Each
 * register call passes algorithm, format, rate, reference frame and autoOrient, in that order.
 */
package com.elsarix.extension.devicemotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

import com.elsarix.AirHost;
import com.elsarix.extension.devicemotion.controller.DeviceMotionOptions;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;

public class DeviceMotionTest extends AirHost
{
	/**
	 * cos(pi/4) is about 0.7071 and equals sin(pi/4): the half-angle terms of a quaternion for a
	 * 90-degree turn.
	 */
	private static final double C = Math.cos( Math.PI / 4 );

	private ShadowSensorManager _sensors;

	@Before
	public void setUp()
	{
		start( new DeviceMotionExtension() );
		_sensors = shadowOf( (SensorManager)activity.getSystemService( Context.SENSOR_SERVICE ) );
	}

	private Sensor sensor( int type )
	{
		Sensor sensor = ShadowSensor.newInstance( type );
		_sensors.addSensor( sensor );
		return sensor;
	}

	/**
	 * Sends one reading to the listeners of that sensor and requires exactly one recorded event,
	 * starting with the code and a space. It parses the rest as JSON.
	 */
	private JSONObject sample( Sensor sensor, String code, float... values ) throws Exception
	{
		_sensors.sendSensorEventToListeners( SensorEventBuilder.newBuilder( sensor, values ).build(), sensor );
		List<String> events = events();
		assertEquals( 1, events.size() );
		assertTrue( events.get( 0 ), events.get( 0 ).startsWith( code + " " ) );
		return new JSONObject( events.get( 0 ).substring( code.length() + 1 ) );
	}

	private static void assertValues( JSONObject data, String names, double... expected ) throws Exception
	{
		String[] keys = names.split( "," );
		// The 1e-4 tolerance absorbs float-to-double rounding in the JSON values, and the key
		// doubles as the failure message.
		for (int i = 0; i < keys.length; i++) assertEquals( keys[i], expected[i], data.getDouble( keys[i] ), 1e-4 );
	}

	@Test
	public void reportsSupportVersionAndImplementation()
	{
		assertEquals( true, call( "isSupported" ).getAsBool() );
		assertEquals( DeviceMotion.VERSION, call( "version" ).getAsString() );
		assertEquals( DeviceMotion.IMPLEMENTATION, call( "implementation" ).getAsString() );
	}

	@Test
	public void algorithmSupportFollowsTheSensors()
	{
		// Quaternion output needs only the rotation vector sensor, while Euler output also needs
		// the gravity sensor.
		assertFalse( call( "isAlgorithmSupported", "rotation_vector", "quaternion" ).getAsBool() );
		sensor( Sensor.TYPE_ROTATION_VECTOR );
		assertTrue( call( "isAlgorithmSupported", "rotation_vector", "quaternion" ).getAsBool() );
		assertFalse( call( "isAlgorithmSupported", "rotation_vector", "euler" ).getAsBool() );
		sensor( Sensor.TYPE_GRAVITY );
		assertTrue( call( "isAlgorithmSupported", "rotation_vector", "euler" ).getAsBool() );
		// With no accelerometer sensor added, that algorithm is unsupported. An unknown format
		// name maps to -1 and is never supported.
		assertFalse( call( "isAlgorithmSupported", "accelerometer", "euler" ).getAsBool() );
		assertFalse( call( "isAlgorithmSupported", "rotation_vector", "eulerx" ).getAsBool() );
		assertEquals( -1, DeviceMotionOptions.formatFromString( "eulerx" ) );
	}

	@Test
	public void quaternionSamplesDispatchUpdatesWithTheTwoSignFlips() throws Exception
	{
		Sensor rotation = sensor( Sensor.TYPE_ROTATION_VECTOR );
		// A rate of 20000 microseconds is one reading every 20 ms, or 50 a second.
		assertTrue( call( "register", "rotation_vector", "quaternion", 20000, "y_magneticnorth_z_vertical", false ).getAsBool() );
		JSONObject q = sample( rotation, "devicemotion:update:quaternion", 0.1f, 0.2f, 0.3f );
		// For the vector (0.1, 0.2, 0.3), w = sqrt(1 - 0.01 - 0.04 - 0.09) = sqrt(0.86). x and y
		// are then negated and z is kept.
		assertValues( q, "w,x,y,z", Math.sqrt( 0.86 ), -0.1, -0.2, 0.3 );
	}

	@Test
	public void rotationMatrixSamplesDispatchTheMatrix() throws Exception
	{
		Sensor rotation = sensor( Sensor.TYPE_ROTATION_VECTOR );
		assertTrue( call( "register", "rotation_vector", "rotationmatrix", 20000, "y_magneticnorth_z_vertical", false ).getAsBool() );
		float[] matrix = new float[16];
		// The expected 4x4 matrix comes from the same SensorManager conversion of the same vector,
		// compared entry by entry to 1e-6.
		SensorManager.getRotationMatrixFromVector( matrix, new float[] { 0.1f, 0.2f, 0.3f } );
		JSONArray m = sample( rotation, "devicemotion:update:rotationmatrix", 0.1f, 0.2f, 0.3f ).getJSONArray( "matrix" );
		for (int i = 0; i < 16; i++) assertEquals( matrix[i], m.getDouble( i ), 1e-6 );
	}

	@Test
	public void autoOrientTurnsTheQuaternionByTheDisplayRotation() throws Exception
	{
		Sensor rotation = sensor( Sensor.TYPE_ROTATION_VECTOR );
		// The display is turned 90 degrees and autoOrient is true, so the quaternion is turned to
		// match.
		shadowOf( ShadowDisplay.getDefaultDisplay() ).setRotation( Surface.ROTATION_90 );
		call( "register", "rotation_vector", "quaternion", 20000, "y_magneticnorth_z_vertical", true );
		// q = (0.8, 0.6, 0, 0) times a turn of -90 degrees about z, then indices 1 and 2 negated
		JSONObject q = sample( rotation, "devicemotion:update:quaternion", 0.6f, 0f, 0f );
		// With w = sqrt(1 - 0.36) = 0.8 and the turn (C, 0, 0, -C), the product is (0.8C, 0.6C,
		// 0.6C, -0.8C). Negating x and y gives the expected values.
		assertValues( q, "w,x,y,z", 0.8 * C, -0.6 * C, -0.6 * C, -0.8 * C );
	}

	@Test
	public void arbitraryReferenceFrameListensToTheGameRotationVector() throws Exception
	{
		Sensor rotation = sensor( Sensor.TYPE_ROTATION_VECTOR );
		Sensor game = sensor( Sensor.TYPE_GAME_ROTATION_VECTOR );
		call( "register", "rotation_vector", "quaternion", 20000, "y_arbitrary_z_vertical", false );
		// Under an arbitrary reference frame, only the game rotation vector gets the listener,
		// even though the rotation vector sensor exists.
		assertTrue( _sensors.hasListener( _sensors.getListeners().get( 0 ), game ) );
		assertFalse( _sensors.hasListener( _sensors.getListeners().get( 0 ), rotation ) );
		sample( game, "devicemotion:update:quaternion", 0f, 0f, 0f );
	}

	@Test
	public void eulerSamplesNegatePitchAndCorrectWhenFaceDown() throws Exception
	{
		Sensor rotation = sensor( Sensor.TYPE_ROTATION_VECTOR );
		Sensor gravity = sensor( Sensor.TYPE_GRAVITY );
		assertTrue( call( "register", "rotation_vector", "euler", 20000, "y_magneticnorth_z_vertical", false ).getAsBool() );
		float[] vector = { 0.1f, 0.2f, 0.3f };
		float[] matrix = new float[16];
		float[] o = new float[3];
		SensorManager.getRotationMatrixFromVector( matrix, vector );
		SensorManager.getOrientation( matrix, o );

		// Gravity readings dispatch no event themselves: sample() would otherwise see two. They
		// only tell the extension whether the device faces up or down.
		_sensors.sendSensorEventToListeners( SensorEventBuilder.newBuilder( gravity, new float[] { 0, 0, 9.8f } ).build(), gravity );
		// Face up, yaw and roll are as getOrientation gives them, and pitch is negated.
		assertValues( sample( rotation, "devicemotion:update:euler", vector ), "yaw,pitch,roll", o[0], -o[1], o[2] );

		_sensors.sendSensorEventToListeners( SensorEventBuilder.newBuilder( gravity, new float[] { 0, 0, -9.8f } ).build(), gravity );
		// Face down, yaw and roll move by pi but stay at or above -pi. For example, 0.5 becomes
		// 0.5 - pi, about -2.64, while -2.0 becomes -2.0 + pi, about 1.14. Pitch becomes pi +
		// o[1].
		double yaw = o[0] - Math.PI < -Math.PI ? o[0] + Math.PI : o[0] - Math.PI;
		double roll = o[2] - Math.PI < -Math.PI ? o[2] + Math.PI : o[2] - Math.PI;
		assertValues( sample( rotation, "devicemotion:update:euler", vector ), "yaw,pitch,roll", yaw, Math.PI + o[1], roll );
	}

	@Test
	public void accuracyChangesAreDispatched()
	{
		Sensor rotation = sensor( Sensor.TYPE_ROTATION_VECTOR );
		call( "register", "rotation_vector", "quaternion", 20000, "y_magneticnorth_z_vertical", false );
		for (SensorEventListener listener : _sensors.getListeners()) listener.onAccuracyChanged( rotation, SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM );
		// SENSOR_STATUS_ACCURACY_MEDIUM is 2, passed through as the "accuracy" value.
		assertEquals( List.of( "accuracy:changed {\"accuracy\":2}" ), events() );
	}

	@Test
	public void unregisterStopsTheUpdates()
	{
		Sensor rotation = sensor( Sensor.TYPE_ROTATION_VECTOR );
		// Euler output needs a gravity sensor, and none was added, so register returns false and
		// leaves no listener behind.
		assertFalse( call( "register", "rotation_vector", "euler", 20000, "y_magneticnorth_z_vertical", false ).getAsBool() );
		assertTrue( _sensors.getListeners().isEmpty() );
		call( "register", "rotation_vector", "quaternion", 20000, "y_magneticnorth_z_vertical", false );
		assertTrue( call( "unregister" ).getAsBool() );
		// unregister returns true even when nothing is registered.
		assertTrue( call( "unregister" ).getAsBool() );
		// Sent without a sensor filter, this would reach any listener still registered; none
		// remain, so no event is recorded.
		_sensors.sendSensorEventToListeners( SensorEventBuilder.newBuilder( rotation, new float[] { 0, 0, 0 } ).build() );
		assertTrue( events().isEmpty() );
		assertTrue( _sensors.getListeners().isEmpty() );
	}
}
