// Plain stand-in for the host program's native renderer: CameraParametersPolar.
package com.zentaria.renderer.server.canvas;

import com.zentaria.renderer.server.graphics3d.AbstractViewSettings;
import com.zentaria.renderer.server.graphics3d.Camera;
import com.zentaria.renderer.server.graphics3d.Camera2d;

/** Parameters of a polar camera: the radial range and whether it is worked out automatically. */
public class CameraParametersPolar extends CameraParameters {

	private float rmin = Float.NaN;
	private float rmax = Float.NaN;
	private boolean autoAxisLimits;

	CameraParametersPolar(CameraParametersKey key) {
		super(key, "polar");
	}

	public void setLimits(float rmin, float rmax) {
		this.rmin = rmin;
		this.rmax = rmax;
	}

	public void setAutoAxisLimits(boolean auto) {
		this.autoAxisLimits = auto;
	}

	@Override
	Camera createCamera() {
		return new Camera2d(getType(), new float[] {rmin, rmax}, 1, 1, new AbstractViewSettings(null, false));
	}

	@Override
	public String toString() {
		return super.toString() + "[" + rmin + ", " + rmax + (autoAxisLimits ? ", auto" : "") + "]";
	}
}
