// Plain stand-in for the host program's native renderer: AxisSettingsSymmetry.
package com.zentaria.renderer.server.canvas;

/** The symmetry axis shown for axisymmetric geometry; null for none. */
public class AxisSettingsSymmetry extends AxisSettings {

	public void setAxis(String axis) {
		put("axis", axis);
	}
}
