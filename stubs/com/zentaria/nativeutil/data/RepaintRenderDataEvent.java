// Plain stand-in for the host program's native renderer data: RepaintRenderDataEvent.
package com.zentaria.nativeutil.data;

/** Asks for a repaint (RENDER event, no render data and no target). */
public class RepaintRenderDataEvent extends RenderDataEvent {

	public RepaintRenderDataEvent() {
		super(EventType.RENDER, null, 0);
	}
}
