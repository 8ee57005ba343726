// Plain stand-in for the host program's native renderer: AxisSettings1d.
package com.zentaria.renderer.server.canvas;

/** Axis grid settings of a 1D view. */
public class AxisSettings1d extends AxisSettings {

	public void setExtraX(double[] extra) {
		put("extraX", extra);
	}

	public void setAutoSpacing(boolean auto) {
		put("autoSpacing", auto);
	}

	public void setXSpacing(double spacing) {
		put("xSpacing", spacing);
	}
}
