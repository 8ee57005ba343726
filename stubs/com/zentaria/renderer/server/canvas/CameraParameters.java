// Plain stand-in for the host program's native renderer: CameraParameters.
package com.zentaria.renderer.server.canvas;

import com.zentaria.renderer.server.graphics3d.Camera;

/** Camera parameters a canvas loads; the base carries only the key and the kind of camera. */
public class CameraParameters {

	private final CameraParametersKey key;
	private final String type;

	CameraParameters(CameraParametersKey key, String type) {
		this.key = key;
		this.type = type;
	}

	/** The camera a canvas has after loading these parameters. */
	Camera createCamera() {
		return new Camera(type, true);
	}

	String getType() {
		return type;
	}

	@Override
	public String toString() {
		return "CameraParameters " + type + " " + key;
	}
}
