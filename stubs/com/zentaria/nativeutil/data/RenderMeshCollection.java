// Plain stand-in for the host program's native renderer data: RenderMeshCollection.
package com.zentaria.nativeutil.data;

/** The rendered mesh of a mesh sequence. */
public class RenderMeshCollection extends RenderData {

	public RenderMeshCollection(Type type, RenderDataEvent.TargetType targetType, int dimension) {
		super(type, targetType, dimension);
	}
}
