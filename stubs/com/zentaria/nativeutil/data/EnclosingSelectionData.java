// Plain stand-in for the host program's native renderer data: EnclosingSelectionData.
package com.zentaria.nativeutil.data;

/** The enclosing selection whose markings a scene drops. */
public class EnclosingSelectionData extends RenderData {

	public EnclosingSelectionData(RenderDataEvent.TargetType targetType, int dimension) {
		super(Type.ENCLOSING_SELECTION, targetType, dimension);
	}
}
