/*
 * Gives AIR activity result callbacks an empty default, so a subclass overrides onActivityResult
 * only when it needs the results.
 */
package com.elsarix.core;

import android.content.Intent;

import com.adobe.air.AndroidActivityWrapper;

/**
 * Receives the AIR activity's results once registered with the AndroidActivityWrapper.
 */
public abstract class ActivityStateListener implements AndroidActivityWrapper.ActivityResultCallback
{
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
	}
}
