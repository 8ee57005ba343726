// Plain stand-in for the host program's native renderer data: RenderDataListener.
package com.zentaria.nativeutil.data;

/** Receives the render data events fired on a RenderDataEventManager. */
public interface RenderDataListener {

	void handleRenderDataEvent(RenderDataEvent event);
}
