// Plain stand-in for the host program's native renderer data: DiagBatchIdRenderDataEvent.
package com.zentaria.nativeutil.data;

/** Passes a batch id to the diagram scene (BATCH_ID event for the DIAG target). */
public class DiagBatchIdRenderDataEvent extends RenderDataEvent {
	private final int batchId;

	public DiagBatchIdRenderDataEvent(int batchId) {
		super(EventType.BATCH_ID, TargetType.DIAG, 2);
		this.batchId = batchId;
	}

	public int getBatchId() {
		return batchId;
	}
}
