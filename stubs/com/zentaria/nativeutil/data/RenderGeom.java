// Plain stand-in for the host program's native renderer data: RenderGeom.
package com.zentaria.nativeutil.data;

/** The rendered geometry of a sequence. */
public class RenderGeom extends RenderDrawGeom {

	public RenderGeom(Type type, RenderDataEvent.TargetType targetType, int dimension, int geomTag) {
		super(type, targetType, dimension, geomTag);
	}
}
