// Plain stand-in for the host program's native renderer: DrawSketchScene.
package com.zentaria.renderer.server.scene;

import com.zentaria.nativeutil.data.DrawEditManagerUpdateData;
import com.zentaria.nativeutil.data.IRenderData;
import com.zentaria.nativeutil.data.RenderDraw;
import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;
import com.zentaria.renderer.server.graphics3d.SceneType;

/** The sketch scene: one screen marker and the 2D projections drawn on the sketch plane. */
public class DrawSketchScene extends Scene {

	private int added;

	public DrawSketchScene(ICsOnScreenContext3d context) {
		super("sketch", SceneType.DRAW_SKETCH, context);
	}

	public void updateScreenMarker(IRenderData marker) {
		contents.put("screenmarker", marker);
		trace.call("updateScreenMarker", marker);
	}

	public void clearScreenMarker() {
		contents.remove("screenmarker");
		trace.call("clearScreenMarker");
	}

	public void addProjection(RenderDraw projection) {
		contents.put("projection#" + (++added), projection);
		trace.call("addProjection", projection.getId());
	}

	public void clearProjection() {
		contents.keySet().removeIf(key -> key.startsWith("projection#"));
		trace.call("clearProjection");
	}

	public void updateDrawEditManager(DrawEditManagerUpdateData data, String tag) {
		trace.call("updateDrawEditManager", data, tag);
	}
}
