/*
 * Holds static identifying strings for the device motion extension: log tag, id, version and
 * implementation name.
 */
package com.elsarix.extension.devicemotion;

public class DeviceMotion
{
	public static final String TAG 				= "DeviceMotion";
	public static String	ID				= "com.elsarix.DeviceMotion";
	public static String 	VERSION 		= "1.6";
	public static String 	IMPLEMENTATION 	= "Android";
	
}
