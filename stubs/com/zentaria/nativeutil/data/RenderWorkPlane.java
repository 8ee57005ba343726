// Plain stand-in for the host program's native renderer data: RenderWorkPlane.
package com.zentaria.nativeutil.data;

/** A work plane to draw; of type WORK_PLANE, 2D, for the DRAW target unless set otherwise. */
public class RenderWorkPlane extends RenderData {
	private final double[] origin;
	private final double[][] axes;

	public RenderWorkPlane(double[] origin, double[][] axes) {
		super(Type.WORK_PLANE, RenderDataEvent.TargetType.DRAW, 2);
		this.origin = origin;
		this.axes = axes;
	}

	public void setTargetType(RenderDataEvent.TargetType targetType) {
		this.targetType = targetType;
	}
}
