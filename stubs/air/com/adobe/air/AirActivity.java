// Stand-in for the AIR runtime: the activity that it runs in, handing its results to the wrapper.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AirActivity extends Activity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		AndroidActivityWrapper.get().setActivity( this );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		AndroidActivityWrapper.get().onActivityResult( requestCode, resultCode, data );
	}

	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
	{
		AndroidActivityWrapper.get().onRequestPermissionsResult( requestCode, permissions, grantResults );
	}
}
