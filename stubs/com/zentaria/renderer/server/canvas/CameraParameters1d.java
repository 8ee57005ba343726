// Plain stand-in for the host program's native renderer: CameraParameters1d.
package com.zentaria.renderer.server.canvas;

import com.zentaria.renderer.server.graphics3d.AbstractViewSettings;
import com.zentaria.renderer.server.graphics3d.Camera;
import com.zentaria.renderer.server.graphics3d.Camera2d;

/** Parameters of a 1D camera: the x limits. */
public class CameraParameters1d extends CameraParameters {

	private float xmin = Float.NaN;
	private float xmax = Float.NaN;

	CameraParameters1d(CameraParametersKey key) {
		super(key, "1d");
	}

	public void setLimits(float xmin, float xmax) {
		this.xmin = xmin;
		this.xmax = xmax;
	}

	@Override
	Camera createCamera() {
		return new Camera2d(getType(), new float[] {xmin, xmax}, 1, 1, new AbstractViewSettings(null, false));
	}

	@Override
	public String toString() {
		return super.toString() + "[" + xmin + ", " + xmax + "]";
	}
}
