// Plain stand-in for the host program's native renderer: CameraParametersDiagram.
package com.zentaria.renderer.server.canvas;

import com.zentaria.renderer.server.graphics3d.AbstractViewSettings;
import com.zentaria.renderer.server.graphics3d.Camera;
import com.zentaria.renderer.server.graphics3d.Camera2d;

import java.util.Arrays;

/** Parameters of a diagram camera: the x and y limits. */
public class CameraParametersDiagram extends CameraParameters {

	private final float[] limits = {Float.NaN, Float.NaN, Float.NaN, Float.NaN};

	CameraParametersDiagram(CameraParametersKey key) {
		super(key, "diagram");
	}

	public void setLimits(float xmin, float xmax, float ymin, float ymax) {
		limits[0] = xmin;
		limits[1] = xmax;
		limits[2] = ymin;
		limits[3] = ymax;
	}

	@Override
	Camera createCamera() {
		return new Camera2d(getType(), limits, 1, 1, new AbstractViewSettings(null, false));
	}

	@Override
	public String toString() {
		return super.toString() + Arrays.toString(limits);
	}
}
