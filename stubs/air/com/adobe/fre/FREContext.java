// Stand-in for the AIR runtime: an extension context. Dispatched status events are kept, in order,
// for the host to read.
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext
{
	public final List<String[]> events = new ArrayList<String[]>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity()
	{
		return AndroidActivityWrapper.get().getActivity();
	}

	/**
	 * AIR delivers this to ActionScript as a StatusEvent, while here nothing is delivered.
	 */
	public void dispatchStatusEventAsync( String code, String level )
	{
		events.add( new String[] { code, level } );
	}
}
