/*
 * Entry point for the runtime. Each createContext replaces the static context that Errors reports
 * against, and dispose releases that context and clears the field. initialize does nothing.
 */
package com.elsarix.extension.permissions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class PermissionsExtension implements FREExtension
{
	public static final String ID = "com.elsarix.Permissions";

	public static PermissionsContext context = null;

	@Override
	public FREContext createContext( String s )
	{
		context = new PermissionsContext();
		return context;
	}

	@Override
	public void dispose()
	{
		if (context != null)
		{
			context.dispose();
		}
		context = null;
	}

	@Override
	public void initialize()
	{
	}
}
