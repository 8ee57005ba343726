// Plain stand-in for the host program's native renderer data: ClearRenderDataEvent.
package com.zentaria.nativeutil.data;

/** Clears a target's scene of the given space dimension (CLEAR event, no render data). */
public class ClearRenderDataEvent extends RenderDataEvent {

	public ClearRenderDataEvent(TargetType targetType, int sdim) {
		super(EventType.CLEAR, targetType, sdim);
	}
}
