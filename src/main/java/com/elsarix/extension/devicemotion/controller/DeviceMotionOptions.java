/*
 * Holds the settings for a motion algorithm, and turns the format name into a number once, at
 * construction.
 */
package com.elsarix.extension.devicemotion.controller;

public class DeviceMotionOptions
{
	public String algorithm;
	public String format;
	public int formatId;
	/** Sampling period in microseconds, as registerListener takes it. */
	public int rate;
	public String referenceFrame;
	public boolean autoOrient;

	public DeviceMotionOptions( String algorithm, String format, int rate, String referenceFrame, boolean autoOrient )
	{
		this.algorithm = algorithm;
		this.format = format;
		// formatId is fixed here and does not follow later changes to format.
		this.formatId = formatFromString( format );
		this.rate = rate;
		this.referenceFrame = referenceFrame;
		this.autoOrient = autoOrient;
	}

	public static int formatFromString( String format )
	{
		// Matching is case-sensitive: euler gives 0, quaternion 1, rotationmatrix 2, and anything
		// else, null included, -1.
		if ("euler".equals( format )) return 0;
		if ("quaternion".equals( format )) return 1;
		if ("rotationmatrix".equals( format )) return 2;
		return -1;
	}

	@Override
	public String toString()
	{
		return String.format( "algorithm=%s, format=%s [%d], rate=%d, referenceFrame=%s, autoOrient=%b",
				algorithm, format, formatId, rate, referenceFrame, autoOrient );
	}
}
