// Plain stand-in for the host program's native renderer data: RenderDrawGeom.
package com.zentaria.nativeutil.data;

/** Geometry render data with the id of its geometry selection model. */
public class RenderDrawGeom extends RenderData {
	private final int geomTag;

	public RenderDrawGeom(Type type, RenderDataEvent.TargetType targetType, int dimension, int geomTag) {
		super(type, targetType, dimension);
		this.geomTag = geomTag;
	}

	public int getGeomTag() {
		return geomTag;
	}
}
