// Plain stand-in for the host program's native renderer: CanvasPickParameters.
package com.zentaria.renderer.server.canvas;

import com.zentaria.renderer.server.scene.Trace;

import java.util.EnumMap;
import java.util.Map;

/**
 * What a pick in a scene hits, per pick target, as a bit set of result filter options. Changes are
 * made between lock() and release(); release records the settings on the owning scene's trace.
 */
public class CanvasPickParameters {

	/** What a pick can aim at. */
	public enum PickTarget {
		PickPoint, PickEdge, PickBoundary, PickSubdomain, PickObject, PickOverlay
	}

	private final Map<PickTarget, Integer> settings = new EnumMap<>(PickTarget.class);
	private final Trace trace;
	private boolean locked;
	private boolean sceneActive;

	public CanvasPickParameters(Trace trace) {
		this.trace = trace;
	}

	/** sceneActive tells whether the owning scene is shown while the settings change. */
	public void lock(boolean sceneActive) {
		this.locked = true;
		this.sceneActive = sceneActive;
	}

	public void setPickSetting(PickTarget target, int filterBits) {
		settings.put(target, filterBits);
	}

	public void release() {
		locked = false;
		trace.call("pickParameters", this);
	}

	@Override
	public String toString() {
		return "Pick" + settings + (sceneActive ? "" : "(scene inactive)") + (locked ? "(locked)" : "");
	}
}
