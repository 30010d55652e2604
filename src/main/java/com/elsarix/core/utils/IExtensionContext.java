/*
 * What helpers need from an extension context: its activity and a way to send events.
 */
package com.elsarix.core.utils;

import android.app.Activity;

public interface IExtensionContext
{
	Activity getActivity();

	void dispatchEvent( String code, String data );
}
