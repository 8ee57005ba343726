// Plain stand-in for the host program's native renderer: DrawSketchActionType.
package com.zentaria.renderer.server.canvas;

/** Actions a sketch view can run; each carries the data last set on it. */
public enum DrawSketchActionType {
	/** Sets the selection filter; data bits: 1 single, 2 linear, 4 circular curve, 8 fillet. */
	DEMSelectFilter;

	private int data;

	public void setData(int data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return name() + "(" + data + ")";
	}
}
