/*
 * Routes camera extension exceptions to the shared error log; the form without a context logs them
 * as coming from extension.
 */
package com.elsarix.extension.camera.utils;

import com.adobe.fre.FREContext;
import com.elsarix.core.utils.FREUtils;

public class Errors
{
	public static void handleException( FREContext context, Exception e )
	{
		FREUtils.handleException( context, e );
	}

	public static void handleException( Exception e )
	{
		FREUtils.handleException( null, e );
	}
}
