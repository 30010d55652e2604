/*
 * Debug logging that puts PermissionsExtension.ID on every message, ahead of the caller's tag and
 * format arguments.
 */
package com.elsarix.extension.permissions.util;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.permissions.PermissionsExtension;

public class Logger
{
	public static void d( String tag, String format, Object... args )
	{
		LogUtil.d( PermissionsExtension.ID, tag, format, args );
	}
}
