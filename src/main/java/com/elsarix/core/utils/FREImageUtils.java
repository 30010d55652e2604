/*
 * Copies Android bitmaps into AIR bitmap data, either into new data of the bitmap's size or scaled
 * into existing data.
 */
package com.elsarix.core.utils;

import android.graphics.Bitmap;

import com.adobe.fre.FREBitmapData;

import java.nio.ByteBuffer;

public class FREImageUtils
{
	public static FREBitmapData bitmapToFREBitmapData( Bitmap bitmap )
	{
		FREBitmapData bitmapData = FREBitmapData.newBitmapData( bitmap.getWidth(), bitmap.getHeight(), true );
		drawBitmapToBitmapData( bitmap, bitmapData );
		return bitmapData;
	}

	/**
	 * Draws the bitmap scaled to the bitmap data's size, each pixel as the bytes B, G, R, A.
	 */
	public static void drawBitmapToBitmapData( Bitmap bitmap, FREBitmapData bitmapData )
	{
		bitmapData.acquire();
		try
		{
			int width = bitmapData.getWidth();
			int height = bitmapData.getHeight();
			// Scaling to the target size makes the pixel count match the buffer exactly.
			Bitmap scaled = Bitmap.createScaledBitmap( bitmap, width, height, true );
			int[] pixels = new int[width * height];
			scaled.getPixels( pixels, 0, width, 0, 0, width, height );
			ByteBuffer bits = bitmapData.getBits();
			// Writing starts at byte 0 whatever position the buffer was left at.
			bits.rewind();
			for (int pixel : pixels)
			{
				// An ARGB int such as 0xFF102030 is written as the bytes 30, 20, 10, FF.
				bits.put( (byte)(pixel & 0xff) ).put( (byte)(pixel >> 8 & 0xff) ).put( (byte)(pixel >> 16 & 0xff) ).put( (byte)(pixel >> 24 & 0xff) );
			}
		}
		finally
		{
			// Released in finally, so the data is not left acquired when scaling or writing
			// throws.
			bitmapData.release();
		}
	}
}
