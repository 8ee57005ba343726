// Plain stand-in for the host program's native renderer data: DrawEditManager.
package com.zentaria.nativeutil.data;

/** The draw edit manager of one sub-model; fills update data for the sketch scene. */
public class DrawEditManager {

	public DrawEditManager() {
	}

	/** Writes one object's domain selection change into data. */
	public void fillSelectionData(DrawEditManagerUpdateData data, int objectId, int domainType, int marking,
			int[] addedIds, int[] removedIds, boolean flag) {
		data.objectId = objectId;
		data.domainType = domainType;
		data.marking = marking;
		data.addedIds = addedIds;
		data.removedIds = removedIds;
		data.flag = flag;
	}
}
