/*
 * Reports exceptions against the static PermissionsExtension.context, so functions need not pass
 * their own context.
 */
package com.elsarix.extension.permissions.util;

import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.permissions.PermissionsExtension;

public class Errors
{
	public static void handleException( Exception e )
	{
		FREUtils.handleException( PermissionsExtension.context, e );
	}
}
