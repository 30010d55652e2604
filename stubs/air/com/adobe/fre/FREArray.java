// Stand-in for the AIR runtime: an ActionScript Array.
package com.adobe.fre;

public class FREArray extends FREObject
{
	private FREObject[] _items;

	private FREArray( int length )
	{
		super( null );
		_items = new FREObject[length];
	}

	/**
	 * Unlike AIR, these methods declare no checked exceptions.
	 */
	public static FREArray newArray( int length ) { return new FREArray( length ); }

	public long getLength() { return _items.length; }

	public FREObject getObjectAt( long index ) { return _items[(int)index]; }

	public void setObjectAt( long index, FREObject value ) { _items[(int)index] = value; }
}
