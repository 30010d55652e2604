/*
 * Wraps a URI string as JSON {"uri": ...} for event data, and falls back to "{}" if that fails.
 */
package com.elsarix.extension.permissions.events;

import org.json.JSONObject;

public class PermissionsEvent
{
	public static String formatForEvent( String uri )
	{
		try
		{
			return new JSONObject().put( "uri", uri ).toString();
		}
		catch (Exception e)
		{
			return "{}";
		}
	}
}
