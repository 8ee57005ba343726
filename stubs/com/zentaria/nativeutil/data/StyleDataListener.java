// Plain stand-in for the host program's native renderer data: StyleDataListener.
package com.zentaria.nativeutil.data;

/** Receives the style data events fired on a RenderDataEventManager. */
public interface StyleDataListener {

	void handleStyleEvent(StyleDataEvent event);
}
