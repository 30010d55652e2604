/*
 * Maps an exposure mode name onto the lock flag that setExposureMode takes; matching is
 * case-sensitive, so "Auto" gives null.
 */
package com.elsarix.extension.camera.controller.legacy;

public class CameraHelper
{
	/**
	 * locked locks auto-exposure, auto and continuous unlock it; any other mode gives null.
	 */
	public static Boolean GetExposureModeFromMode( String mode )
	{
		switch (mode)
		{
			case "locked":
				return true;
			case "auto":
			case "continuous":
				return false;
		}
		return null;
	}
}
