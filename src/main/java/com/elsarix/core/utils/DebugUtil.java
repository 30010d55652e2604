/*
 * Renders a bundle for logs as {key=value, ...}, or null for a null bundle.
 */
package com.elsarix.core.utils;

import android.os.Bundle;

public class DebugUtil
{
	public static String bundleToString( Bundle bundle )
	{
		if (bundle == null) return "null";
		StringBuilder s = new StringBuilder( "{" );
		for (String key : bundle.keySet())
		{
			// The builder holds only "{" until the first entry, so commas go only between entries.
			if (s.length() > 1) s.append( ", " );
			s.append( key ).append( "=" ).append( bundle.get( key ) );
		}
		return s.append( "}" ).toString();
	}
}
