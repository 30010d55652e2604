/*
 * Debug-logs under id with the tag prefixed, e.g. tag "A", format "n=%d" and 3 give "A::n=3".
 */
package com.elsarix.core.utils;

import android.util.Log;

public class LogUtil
{
	public static void d( String id, String tag, String format, Object... args )
	{
		Log.d( id, tag + "::" + String.format( format, args ) );
	}
}
