/*
 * Test base that drives one extension the way the AIR runtime would. start() builds the activity,
 * initialises the extension, creates its context and keeps its function map. call() converts plain
 * Java arguments, invokes a function by name and then runs the main looper. events() drains what
 * the context recorded, and the extension is disposed after each test.
 */
package com.elsarix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adobe.air.AirActivity;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plays the AIR runtime for the tests and the example: the AIR activity, one extension and its
 * context's functions.
 */
@RunWith( RobolectricTestRunner.class )
public abstract class AirHost
{
	protected AirActivity activity;
	protected FREExtension extension;
	protected FREContext context;
	private Map<String, FREFunction> _functions;

	protected void start( FREExtension ext )
	{
		// The activity is built only once per test instance, so a second start() reuses it.
		if (activity == null) activity = Robolectric.buildActivity( AirActivity.class ).setup().get();
		// AsyncTask background work now runs inline on the calling thread. Results it posts to the
		// main looper still need idle().
		ShadowPausedAsyncTask.overrideExecutor( Runnable::run );
		extension = ext;
		extension.initialize();
		context = extension.createContext( "" );
		_functions = context.getFunctions();
	}

	@After
	public void stop()
	{
		if (extension != null) extension.dispose();
	}

	/** Calls a function with Java values (String, Integer, Double, Boolean, String[] or FREObject). */
	protected FREObject call( String name, Object... args )
	{
		FREObject[] freArgs = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) freArgs[i] = toFRE( args[i] );
		// An unknown name gives a null function and a NullPointerException here.
		FREObject result = _functions.get( name ).call( context, freArgs );
		// Runs posted main-looper work, such as async event dispatches, before the result is
		// returned.
		idle();
		return result;
	}

	protected static void idle()
	{
		shadowOf( Looper.getMainLooper() ).idle();
	}

	/** The events dispatched since the last call, each as "CODE DATA". */
	protected List<String> events()
	{
		List<String> events = new ArrayList<String>();
		for (String[] event : context.events) events.add( event[0] + " " + event[1] );
		// Cleared so that each events() call returns only what arrived since the last one.
		context.events.clear();
		return events;
	}

	private static FREObject toFRE( Object value )
	{
		if (value instanceof FREObject) return (FREObject)value;
		if (value instanceof Boolean) return FREObject.newObject( (Boolean)value );
		if (value instanceof Integer) return FREObject.newObject( (Integer)value );
		if (value instanceof Double) return FREObject.newObject( (Double)value );
		if (value instanceof String[])
		{
			String[] items = (String[])value;
			FREArray array = FREArray.newArray( items.length );
			for (int i = 0; i < items.length; i++) array.setObjectAt( i, FREObject.newObject( items[i] ) );
			return array;
		}
		// Any other type is cast to String and throws ClassCastException; a null argument passes
		// the cast.
		return FREObject.newObject( (String)value );
	}
}
