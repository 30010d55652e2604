/*
 * Debug-logs camera messages under one shared log id, with the caller's tag prefixed.
 */
package com.elsarix.extension.camera.utils;

import com.elsarix.core.utils.LogUtil;

public class Logger
{
	public static void d( String tag, String format, Object... args )
	{
		LogUtil.d( "com.elsarix.Camera", tag, format, args );
	}
}
