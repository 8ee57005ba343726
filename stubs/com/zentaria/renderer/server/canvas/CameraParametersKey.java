// Plain stand-in for the host program's native renderer: CameraParametersKey.
package com.zentaria.renderer.server.canvas;

/** Identifies the camera a set of camera parameters belongs to. */
public class CameraParametersKey {

	private final int first;
	private final int second;
	private final String tag;

	public CameraParametersKey(int first, int second, String tag) {
		this.first = first;
		this.second = second;
		this.tag = tag;
	}

	@Override
	public String toString() {
		return "Key[" + first + ", " + second + ", " + tag + "]";
	}
}
