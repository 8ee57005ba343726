// Plain stand-in for the host program's native renderer: CameraGraph.
package com.zentaria.renderer.server.graphics3d;

/** A graph camera holding the x and y axis ranges it was loaded with. */
public class CameraGraph extends Camera {

	private final double[] xAxes;
	private final double[] yAxes;

	/** Each array holds a primary (min, max) pair followed by a secondary pair. */
	public CameraGraph(double[] xAxes, double[] yAxes) {
		super("graph", true);
		this.xAxes = xAxes.clone();
		this.yAxes = yAxes.clone();
	}

	/** A copy of the x axis ranges. */
	public double[] getXAxes() {
		return xAxes.clone();
	}

	/** A copy of the y axis ranges. */
	public double[] getYAxes() {
		return yAxes.clone();
	}
}
