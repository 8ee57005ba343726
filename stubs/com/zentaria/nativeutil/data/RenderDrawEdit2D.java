// Plain stand-in for the host program's native renderer data: RenderDrawEdit2D.
package com.zentaria.nativeutil.data;

/** A 2D draw object in edit mode, with the id of the object being edited. */
public class RenderDrawEdit2D extends RenderDraw {
	private final int objectId;

	public RenderDrawEdit2D(int id, RenderDataEvent.TargetType targetType, int objectId) {
		super(id, Type.RENDER_DRAW, targetType, 2);
		this.objectId = objectId;
	}

	public int getObjectId() {
		return objectId;
	}
}
