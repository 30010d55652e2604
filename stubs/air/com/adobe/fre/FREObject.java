// Stand-in for the AIR runtime: an ActionScript value, a plain object's properties held in a map.
package com.adobe.fre;

import java.util.LinkedHashMap;
import java.util.Map;

public class FREObject
{
	public final Object value;
	public final Map<String, FREObject> properties = new LinkedHashMap<String, FREObject>();

	protected FREObject( Object value )
	{
		this.value = value;
	}

	public static FREObject newObject( String value ) { return new FREObject( value ); }

	public static FREObject newObject( int value ) { return new FREObject( value ); }

	public static FREObject newObject( double value ) { return new FREObject( value ); }

	public static FREObject newObject( boolean value ) { return new FREObject( value ); }

	/**
	 * This stub ignores both arguments and returns an empty object, while AIR constructs an
	 * instance of the named ActionScript class.
	 */
	public static FREObject newObject( String className, FREObject[] constructorArgs )
	{
		return new FREObject( null );
	}

	public String getAsString() { return (String)value; }

	public int getAsInt() { return ((Number)value).intValue(); }

	public double getAsDouble() { return ((Number)value).doubleValue(); }

	public boolean getAsBool() { return (Boolean)value; }

	public FREObject getProperty( String name ) { return properties.get( name ); }

	public void setProperty( String name, FREObject property ) { properties.put( name, property ); }
}
