// Plain stand-in for the host program's native renderer: CameraParametersGraph.
package com.zentaria.renderer.server.canvas;

import com.zentaria.renderer.server.graphics3d.Camera;
import com.zentaria.renderer.server.graphics3d.CameraGraph;

import java.util.Arrays;

/** Parameters of a graph camera: x and y ranges (primary and secondary pairs) and their log flags. */
public class CameraParametersGraph extends CameraParameters {

	private double[] xAxes = new double[0];
	private double[] yAxes = new double[0];
	private boolean[] xLog = new boolean[0];
	private boolean[] yLog = new boolean[0];
	private boolean resetAxisViewScales;
	private boolean axisViewScalesAuto;
	private boolean autoAxisLimits;

	CameraParametersGraph(CameraParametersKey key) {
		super(key, "graph");
	}

	public void setResetAxisViewScales(boolean reset) {
		this.resetAxisViewScales = reset;
	}

	public void setAxisViewScalesAuto(boolean auto) {
		this.axisViewScalesAuto = auto;
	}

	public void setAutoAxisLimits(boolean auto) {
		this.autoAxisLimits = auto;
	}

	/** Ranges of log axes are given in log10. */
	public void setXAxes(double[] axes, boolean[] isLog10) {
		this.xAxes = axes.clone();
		this.xLog = isLog10.clone();
	}

	/** Ranges of log axes are given in log10. */
	public void setYAxes(double[] axes, boolean[] isLog10) {
		this.yAxes = axes.clone();
		this.yLog = isLog10.clone();
	}

	@Override
	Camera createCamera() {
		return new CameraGraph(xAxes, yAxes);
	}

	@Override
	public String toString() {
		return super.toString() + "[x=" + Arrays.toString(xAxes) + " log " + Arrays.toString(xLog) + ", y="
				+ Arrays.toString(yAxes) + " log " + Arrays.toString(yLog) + (resetAxisViewScales ? ", reset scales" : "")
				+ (axisViewScalesAuto ? ", auto scales" : "") + (autoAxisLimits ? ", auto limits" : "") + "]";
	}
}
