// Plain stand-in for the host program's native renderer: CameraParametersFactory.
package com.zentaria.renderer.server.canvas;

/** Creates empty camera parameters of each kind for a key. */
public final class CameraParametersFactory {

	private CameraParametersFactory() {
	}

	public static CameraParameters1d createCameraParameters1d(CameraParametersKey key) {
		return new CameraParameters1d(key);
	}

	public static CameraParameters2d createCameraParameters2d(CameraParametersKey key) {
		return new CameraParameters2d(key);
	}

	public static CameraParameters3d createCameraParameters3d(CameraParametersKey key) {
		return new CameraParameters3d(key);
	}

	public static CameraParametersGraph createCameraParametersGraph(CameraParametersKey key) {
		return new CameraParametersGraph(key);
	}

	public static CameraParametersDiagram createCameraParametersDiagram(CameraParametersKey key) {
		return new CameraParametersDiagram(key);
	}

	public static CameraParametersPolar createCameraParametersPolar(CameraParametersKey key) {
		return new CameraParametersPolar(key);
	}

	/** A Smith chart camera has no parameters of its own. */
	public static CameraParameters createCameraParametersSmith(CameraParametersKey key) {
		return new CameraParameters(key, "smith");
	}
}
