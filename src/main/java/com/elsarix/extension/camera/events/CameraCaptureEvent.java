/*
 * Builds capture event data: an empty object for completion and {"message": ...} for errors, with
 * {} if building fails.
 */
package com.elsarix.extension.camera.events;

import org.json.JSONObject;

public class CameraCaptureEvent
{
	public static String formatForEvent()
	{
		return "{}";
	}

	public static String formatForErrorEvent( String message )
	{
		try
		{
			return new JSONObject().put( "message", message ).toString();
		}
		catch (Exception e)
		{
			return "{}";
		}
	}
}
