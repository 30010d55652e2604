package com.elsarix.extension.camera.utils;

import android.util.Log;

public class Exif
{
	private static final String TAG = "com.elsarix.extensions.camera.util.CameraExif";
	

	// Returns the EXIF orientation value of the jpeg data, or 0 if none is found.
	public static int getOrientation(byte[] jpeg) 
	{
		if (jpeg == null)
		{
			return 0;
		}
	    
		int offset = 0;
		int length = 0;

		while (offset + 3 < jpeg.length && (jpeg[offset++] & 0xFF) == 0xFF) 
		{
			int marker = jpeg[offset] & 0xFF;
			
			// Check if the marker is a padding.
			if (marker == 0xFF) 
			{
				continue;
			}
			offset++;

			// Check if the marker is SOI or TEM.
			if (marker == 0xD8 || marker == 0x01) 
			{
				continue;
			}
			// Check if the marker is EOI or SOS.
			if (marker == 0xD9 || marker == 0xDA) 
			{
				break;
			}

			// Get the length and check if it is reasonable.
			length = pack(jpeg, offset, 2, false);
			if (length < 2 || offset + length > jpeg.length) 
			{
				Log.e(TAG, "Invalid length");
				return 0;
			}

			// Stop at the APP1 "Exif" block, otherwise move on to the next block
			if (marker == 0xE1 && length >= 8 && 
					pack(jpeg, offset + 2, 4, false) == 0x45786966 && 
					pack(jpeg, offset + 6, 2, false) == 0) 
			{
				// Step past the 8-byte Exif header so offset lands on the byte-order mark that
				// starts the directory data.
				offset += 8;
				length -= 8;
				break;
			}
			offset += length;
			length = 0;
		}

		// Sanity check.
		if (length <= 8) 
		{
			Log.i(TAG, "Orientation not found");
			return 0;
		}
		
		int tag = pack(jpeg, offset, 4, false);
		if (tag != 0x49492A00 && tag != 0x4D4D002A) 
		{
			Log.e(TAG, "Invalid byte order");
			return 0;
		}
		boolean littleEndian = (tag == 0x49492A00);

		// The directory offset counts from the byte-order mark. The extra 2 also skips the entry
		// count, so offset 8 gives 10, the smallest allowed.
		int count = pack(jpeg, offset + 4, 4, littleEndian) + 2;
		if (count < 10 || count > length) 
		{
			Log.e(TAG, "Invalid offset");
			return 0;
		}
		offset += count;
		length -= count;

		// The entry count is the two bytes just before the first entry.
		count = pack(jpeg, offset - 2, 2, littleEndian);
		while (count-- > 0 && length >= 12) 
		{
			// Entries are 12 bytes each, and the orientation value sits 8 bytes into its entry.
			tag = pack(jpeg, offset, 2, littleEndian);
			if (tag == 0x0112) 
			{
				return pack(jpeg, offset + 8, 2, littleEndian);
			}
			offset += 12;
			length -= 12;
		}
		Log.i(TAG, "Orientation not found");
		return 0;
	}
	
	
	/**
	 * Maps orientation 3, 6 and 8 to 180, 90 and 270 degrees. Anything else, including not found,
	 * gives 0.
	 */
	public static int getRotation(byte[] jpeg) 
	{
		switch (getOrientation(jpeg))
		{
			case 3:  return 180;
			case 6:  return 90;
			case 8:  return 270;
		}
		return 0;
	}


	public static int getOrientation(int degrees) 
	{
		switch (degrees)
		{
			case 90:   return 6;
			case 180:  return 3;
			case 270:  return 8;
		}
		return 1;
	}
	
	
	/**
	 * Reads length bytes as one integer, reversing the byte order when littleEndian is set. Bytes
	 * 01 12 give 0x0112 big-endian and 0x1201 little-endian.
	 */
	private static int pack(byte[] jpeg, int offset, int length, boolean littleEndian) 
	{
		int step = 1;
		if (littleEndian) 
		{
			offset += length - 1;
			step = -1;
		}

		int value = 0;
		while (length-- > 0) 
		{
			value = (value << 8) | (jpeg[offset] & 0xFF);
			offset += step;
		}
		return value;
	}


	
}
