/*
 * Describes one camera for the getAvailableDevices result: id, facing, mounting angle, flash
 * support, view angles and supported sizes.
 */
package com.elsarix.extension.camera.controller;

import java.util.ArrayList;

public class CameraDeviceInfo
{
	public String id;
	public String name;
	/** back or front */
	public String position;
	/** degrees */
	public int orientation;
	public boolean hasFlash;
	public boolean hasTorch;
	public float horizontalViewAngle;
	public float verticalViewAngle;
	public ArrayList<CameraMode> previewModes = new ArrayList<CameraMode>();
	public ArrayList<CameraMode> cameraModes = new ArrayList<CameraMode>();
}
