// Plain stand-in for the host program's native renderer data: RemoveRenderDataEvent.
package com.zentaria.nativeutil.data;

/** Removes objects by id from a target's scene (REMOVE event, no render data). */
public class RemoveRenderDataEvent extends RenderDataEvent {
	private final int[] objectIDs;

	public RemoveRenderDataEvent(int[] objectIDs, TargetType targetType, int sdim) {
		super(EventType.REMOVE, targetType, sdim);
		this.objectIDs = objectIDs;
	}

	public int[] getObjectIDs() {
		return objectIDs;
	}
}
