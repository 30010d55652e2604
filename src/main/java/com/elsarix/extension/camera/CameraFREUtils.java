/*
 * Turns a camera mode into a plain AIR Object with width and height properties, e.g. {width: 640,
 * height: 480}.
 */
package com.elsarix.extension.camera;

import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.controller.CameraMode;

public class CameraFREUtils
{
	public static FREObject freModeFromMode( CameraMode mode )
	{
		FREObject freMode = FREObject.newObject( "Object", null );
		freMode.setProperty( "width", FREObject.newObject( mode.width ) );
		freMode.setProperty( "height", FREObject.newObject( mode.height ) );
		return freMode;
	}
}
