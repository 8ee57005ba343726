// Plain stand-in for the host program's native renderer data: DrawEditManagerUpdateData.
package com.zentaria.nativeutil.data;

/** Selection changes of one draw object, filled by a DrawEditManager, for the sketch scene. */
public class DrawEditManagerUpdateData extends RenderData {
	int objectId;
	int domainType;
	int marking;
	int[] addedIds;
	int[] removedIds;
	boolean flag;

	public DrawEditManagerUpdateData() {
		super(Type.DRAW_EDIT_MANAGER, RenderDataEvent.TargetType.SKETCH, 2);
	}
}
