/*
 * Builds event data as JSON with status and id keys, falling back to {} if building fails.
 */
package com.elsarix.core.auth.events;

import org.json.JSONObject;

public class AuthorisationEvent
{
	public static String formatForEvent( String status, String id )
	{
		try
		{
			return new JSONObject().put( "status", status ).put( "id", id ).toString();
		}
		catch (Exception e)
		{
			return "{}";
		}
	}
}
