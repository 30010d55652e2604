/*
 * Turns orientation samples held in float arrays into JSON strings for dispatched events. Euler
 * angles and quaternions become named fields, and a rotation matrix becomes an array under
 * "matrix". Any failure gives "{}".
 */
package com.elsarix.extension.devicemotion.events;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceMotionEvent
{
	public static String formatEulerForEvent( float[] euler )
	{
		return format( new String[] { "yaw", "pitch", "roll" }, euler );
	}

	/** The quaternion with w first. */
	public static String formatQuaternionForEvent( float[] q )
	{
		return format( new String[] { "w", "x", "y", "z" }, q );
	}

	public static String formatRotationMatrixForEvent( float[] matrix )
	{
		try
		{
			JSONArray values = new JSONArray();
			for (float value : matrix) values.put( Float.valueOf( value ) );
			return new JSONObject().put( "matrix", values ).toString();
		}
		catch (Exception e)
		{
			return "{}";
		}
	}

	private static String format( String[] names, float[] values )
	{
		try
		{
			JSONObject data = new JSONObject();
			// The names drive the loop, so extra values are ignored. Too few values throw, which
			// gives "{}".
			for (int i = 0; i < names.length; i++) data.put( names[i], Float.valueOf( values[i] ) );
			return data.toString();
		}
		catch (Exception e)
		{
			return "{}";
		}
	}
}
