// Plain stand-in for the host program's native renderer data: AxisViewRenderDataEvent.
package com.zentaria.nativeutil.data;

/** Asks the axis view of a target to update (AXIS_VIEW event, no render data). */
public class AxisViewRenderDataEvent extends RenderDataEvent {
	private String symmetryAxisCoordinate;
	private boolean requestZoomToExtents;

	public AxisViewRenderDataEvent(TargetType targetType, int sdim) {
		super(EventType.AXIS_VIEW, targetType, sdim);
	}

	public String getSymmetryAxisCoordinate() {
		return symmetryAxisCoordinate;
	}

	public boolean isRequestZoomToExtents() {
		return requestZoomToExtents;
	}
}
