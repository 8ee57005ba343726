// Plain stand-in for the host program's native renderer event bus: RenderDataEventManager.
package com.zentaria.model.util;

import com.zentaria.nativeutil.data.RenderDataEvent;
import com.zentaria.nativeutil.data.RenderDataListener;
import com.zentaria.nativeutil.data.StyleDataEvent;
import com.zentaria.nativeutil.data.StyleDataListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Delivers render and style events to the listeners registered with it, in registration order. */
public class RenderDataEventManager {
	private final List<RenderDataListener> renderListeners = new CopyOnWriteArrayList<>();
	private final List<StyleDataListener> styleListeners = new CopyOnWriteArrayList<>();

	public void addRenderDataListener(RenderDataListener listener) {
		renderListeners.add(listener);
	}

	public void removeRenderDataListener(RenderDataListener listener) {
		renderListeners.remove(listener);
	}

	public void addStyleDataListener(StyleDataListener listener) {
		styleListeners.add(listener);
	}

	public void removeStyleDataListener(StyleDataListener listener) {
		styleListeners.remove(listener);
	}

	public void fireRenderingEvent(RenderDataEvent event) {
		for (RenderDataListener listener : renderListeners) {
			listener.handleRenderDataEvent(event);
		}
	}

	public void fireStyleEvent(StyleDataEvent event) {
		for (StyleDataListener listener : styleListeners) {
			listener.handleStyleEvent(event);
		}
	}
}
