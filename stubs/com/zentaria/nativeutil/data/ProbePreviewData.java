// Plain stand-in for the host program's native renderer data: ProbePreviewData.
package com.zentaria.nativeutil.data;

/** A probe preview: a point and an optional line; null point and line remove the preview. */
public class ProbePreviewData extends RenderData {
	private final double[][] line;
	private final double[] point;
	private final double delta;

	public ProbePreviewData(double[][] line, double[] point, double delta) {
		super(Type.PROBE, RenderDataEvent.TargetType.AXIS, point == null ? 0 : point.length);
		this.line = line;
		this.point = point;
		this.delta = delta;
	}

	public double[][] getLine() {
		return line;
	}

	public double[] getPoint() {
		return point;
	}

	public double getDelta() {
		return delta;
	}
}
