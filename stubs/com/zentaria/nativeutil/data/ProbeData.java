// Plain stand-in for the host program's native renderer data: ProbeData.
package com.zentaria.nativeutil.data;

/** A probe to show in the geometry scene. */
public class ProbeData extends RenderData {

	public ProbeData(RenderDataEvent.TargetType targetType, int dimension) {
		super(Type.PROBE, targetType, dimension);
	}
}
