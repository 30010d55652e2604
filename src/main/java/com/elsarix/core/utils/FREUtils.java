/*
 * Logs extension exceptions as errors with the stack trace, naming the context's class or, without
 * one, extension.
 */
package com.elsarix.core.utils;

import android.util.Log;

import com.adobe.fre.FREContext;

public class FREUtils
{
	public static final String TAG = "FREUtils";

	/**
	 * Logs the exception; the context may be null.
	 */
	public static void handleException( FREContext context, Exception e )
	{
		Log.e( TAG, "Exception in " + (context == null ? "extension" : context.getClass().getSimpleName()), e );
	}
}
