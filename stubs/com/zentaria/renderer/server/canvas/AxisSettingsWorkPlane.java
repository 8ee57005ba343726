// Plain stand-in for the host program's native renderer: AxisSettingsWorkPlane.
package com.zentaria.renderer.server.canvas;

/** Grid settings of a work plane. */
public class AxisSettingsWorkPlane extends AxisSettings {

	public void setExtraX(double[] extra) {
		put("extraX", extra);
	}

	public void setExtraY(double[] extra) {
		put("extraY", extra);
	}

	public void setAutoSpacing(boolean auto) {
		put("autoSpacing", auto);
	}

	public void setXSpacing(double spacing) {
		put("xSpacing", spacing);
	}

	public void setYSpacing(double spacing) {
		put("ySpacing", spacing);
	}
}
