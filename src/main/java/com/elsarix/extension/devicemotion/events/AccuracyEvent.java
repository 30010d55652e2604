/*
 * Builds accuracy event data as {"accuracy": n}, falling back to {} if building fails.
 */
package com.elsarix.extension.devicemotion.events;

import org.json.JSONObject;

public class AccuracyEvent
{
	public static String formatAccuracyForEvent( int accuracy )
	{
		try
		{
			return new JSONObject().put( "accuracy", accuracy ).toString();
		}
		catch (Exception e)
		{
			return "{}";
		}
	}
}
