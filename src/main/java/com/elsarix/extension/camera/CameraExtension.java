/*
 * Creates the camera context for AIR and keeps the latest one in a static field.
 */
package com.elsarix.extension.camera;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class CameraExtension implements FREExtension
{
	public static CameraContext context = null;

	@Override
	public FREContext createContext( String s )
	{
		context = new CameraContext();
		return context;
	}

	@Override
	public void dispose()
	{
		// Disposes the context if one was created, then always clears the field.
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
