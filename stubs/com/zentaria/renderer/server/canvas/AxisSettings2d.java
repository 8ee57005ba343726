// Plain stand-in for the host program's native renderer: AxisSettings2d.
package com.zentaria.renderer.server.canvas;

/** Axis grid settings of a 2D view, including polar, Smith and graph axes. */
public class AxisSettings2d extends AxisSettings {

	public void setAutoSpacing(boolean auto) {
		put("autoSpacing", auto);
	}

	public void setXSpacing(double spacing) {
		put("xSpacing", spacing);
	}

	public void setYSpacing(double spacing) {
		put("ySpacing", spacing);
	}

	public void setSecYSpacing(double spacing) {
		put("secYSpacing", spacing);
	}

	public void setExtraX(double[] extra) {
		put("extraX", extra);
	}

	public void setExtraY(double[] extra) {
		put("extraY", extra);
	}

	public void setExtraSecY(double[] extra) {
		put("extraSecY", extra);
	}

	public void setXAxisLog(boolean log) {
		put("xLog", log);
	}

	public void setYAxisLog(boolean log) {
		put("yLog", log);
	}

	public void setYSecAxisLog(boolean log) {
		put("ySecLog", log);
	}

	public void showSecondaryYAxis(boolean show) {
		put("secondaryYAxis", show);
	}

	/** Zero angle in degrees: 0 right, 90 up, 180 left, 270 down. */
	public void setPolarAxisAngle(int degrees) {
		put("polarAngle", degrees);
	}

	/** True for degrees. */
	public void setPolarAxisUnit(boolean degrees) {
		put("polarDegrees", degrees);
	}

	/** True for counterclockwise. */
	public void setPolarAxisRotationDirection(boolean counterclockwise) {
		put("polarCcw", counterclockwise);
	}

	public void setPolarAxisSymmetricAngle(boolean symmetric) {
		put("polarSymmetric", symmetric);
	}

	public void setSmithGrid(double[] resistance, double[] reactance, double[] conductance, double[] susceptance) {
		put("resistance", resistance);
		put("reactance", reactance);
		put("conductance", conductance);
		put("susceptance", susceptance);
	}
}
