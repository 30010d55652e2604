// Stand-in for the AIR runtime: an ActionScript BitmapData, each pixel held as the bytes B, G, R, A.
package com.adobe.fre;

import java.nio.ByteBuffer;

public class FREBitmapData extends FREObject
{
	private final int _width;
	private final int _height;
	private final ByteBuffer _bits;
	private boolean _acquired;

	private FREBitmapData( int width, int height )
	{
		super( null );
		_width = width;
		_height = height;
		_bits = ByteBuffer.allocate( width * height * 4 );
	}

	/**
	 * This stub ignores transparent, while in AIR it decides whether the bitmap has alpha.
	 */
	public static FREBitmapData newBitmapData( int width, int height, boolean transparent )
	{
		return new FREBitmapData( width, height );
	}

	public void acquire() { _acquired = true; }

	public void release() { _acquired = false; }

	public int getWidth() { return _width; }

	public int getHeight() { return _height; }

	public ByteBuffer getBits()
	{
		if (!_acquired) throw new IllegalStateException( "bitmap data not acquired" );
		return _bits;
	}
}
