// Plain stand-in for the host program's native renderer: DrawGeomScene.
package com.zentaria.renderer.server.scene;

import com.zentaria.nativeutil.data.EnclosingSelectionData;
import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;
import com.zentaria.renderer.server.canvas.CanvasPickParameters;
import com.zentaria.renderer.server.graphics3d.PartMaterialData;
import com.zentaria.renderer.server.graphics3d.SceneGraphObjectEnums.MarkingType;
import com.zentaria.renderer.server.graphics3d.SceneGraphObjectEnums.Part;
import com.zentaria.renderer.server.graphics3d.SceneType;

import java.util.List;

/** Base of the geometry and draw scenes: pick settings, part markings and part materials. */
public abstract class DrawGeomScene extends Scene {

	private final CanvasPickParameters pickParameters = new CanvasPickParameters(trace);
	private boolean ignoreSelectionMarkings;

	protected DrawGeomScene(String sceneTag, SceneType sceneType, ICsOnScreenContext3d context) {
		super(sceneTag, sceneType, context);
	}

	public CanvasPickParameters getCanvasPickParameters() {
		return pickParameters;
	}

	public boolean isIgnoreSelectionMarkings() {
		return ignoreSelectionMarkings;
	}

	public void setIgnoreSelectionMarkings(boolean ignore) {
		this.ignoreSelectionMarkings = ignore;
		trace.call("setIgnoreSelectionMarkings", ignore);
	}

	/** Sets the first markings of some parts of one object (objectId -1: the scene's own parts). */
	public void markPartsInit(MarkingType marking, boolean mark, int objectId, Part part, int[] entities, String tag) {
		trace.call("markPartsInit", marking, mark, objectId, part, entities, tag);
	}

	/** Marks or unmarks some parts of one object (objectId -1: the scene's own parts). */
	public void markPartsUpdate(MarkingType marking, boolean mark, int objectId, Part part, int[] entities, String tag) {
		trace.call("markPartsUpdate", marking, mark, objectId, part, entities, tag);
	}

	public void updateEnclosingSelection(EnclosingSelectionData selection, String tag) {
		trace.call("updateEnclosingSelection", selection, tag);
	}

	public void setPartMaterials(List<PartMaterialData> materials, String tag) {
		trace.call("setPartMaterials", materials, tag);
	}
}
