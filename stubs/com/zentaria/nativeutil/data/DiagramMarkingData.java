// Plain stand-in for the host program's native renderer data: DiagramMarkingData.
package com.zentaria.nativeutil.data;

/** A marking of one diagram object: a selection, or a suppression mark; on or off. */
public class DiagramMarkingData extends RenderData {
	private final int objectId;
	private final boolean selection;
	private final boolean marked;

	public DiagramMarkingData(int objectId, boolean selection, boolean marked) {
		super(Type.DIAGRAM_MARKING, RenderDataEvent.TargetType.DIAG, 2);
		this.objectId = objectId;
		this.selection = selection;
		this.marked = marked;
	}

	public int getObjectId() {
		return objectId;
	}

	public boolean isSelection() {
		return selection;
	}

	/** Whether the marking is on. */
	public boolean isMarked() {
		return marked;
	}

	/** Whether the marking is on (same value as isMarked). */
	public boolean isActive() {
		return marked;
	}
}
