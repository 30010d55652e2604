/*
 * Settings events carry no data, so the payload is always "{}".
 */
package com.elsarix.extension.permissions.events;

public class SettingsEvent
{
	public static String formatForEvent()
	{
		return "{}";
	}
}
