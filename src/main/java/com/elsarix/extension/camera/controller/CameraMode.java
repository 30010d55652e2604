/*
 * A width and height in pixels for one preview or picture size.
 */
package com.elsarix.extension.camera.controller;

public class CameraMode
{
	public int width;
	public int height;

	public CameraMode( int width, int height )
	{
		this.width = width;
		this.height = height;
	}
}
