// Plain stand-in for the host program's native renderer: DrawScene.
package com.zentaria.renderer.server.scene;

import com.zentaria.nativeutil.data.DrawEditManagerUpdateData;
import com.zentaria.nativeutil.data.IRenderData;
import com.zentaria.nativeutil.data.RenderDraw;
import com.zentaria.nativeutil.data.RenderWorkPlane;
import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;
import com.zentaria.renderer.server.graphics3d.SceneGraphObjectEnums.MarkingType;
import com.zentaria.renderer.server.graphics3d.SceneGraphObjectEnums.Part;
import com.zentaria.renderer.server.graphics3d.SceneType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The draw scene of one space dimension. Objects are kept by tag ("" for the scene itself, or a
 * work plane tag) and object id; work planes, screen markers and projections are kept by tag.
 */
public class DrawScene extends DrawGeomScene {

	private String operateOn = "";
	private final Map<String, Boolean> sketchModes = new LinkedHashMap<>();
	private final Map<String, RenderWorkPlane> workPlanes = new LinkedHashMap<>();
	private final Map<String, IRenderData> screenMarkers = new LinkedHashMap<>();
	private final Map<String, List<Integer>> projections = new LinkedHashMap<>();

	public DrawScene(String sceneTag, SceneType sceneType, ICsOnScreenContext3d context) {
		super(sceneTag, sceneType, context);
	}

	private static String key(String tag, int id) {
		return tag + "/object " + id;
	}

	/** The tag that calls following the current mode work on. */
	public void setOperateOn(String tag) {
		this.operateOn = tag;
		trace.call("setOperateOn", tag);
	}

	public void setSketchMode(String tag, boolean sketchMode) {
		sketchModes.put(tag, sketchMode);
		trace.call("setSketchMode", tag, sketchMode);
	}

	/** The ids of the objects under the tag set by setOperateOn. */
	public Set<Integer> getObjectIds() {
		Set<Integer> ids = new LinkedHashSet<>();
		String prefix = operateOn + "/object ";
		for (String key : contents.keySet()) {
			if (key.startsWith(prefix)) {
				ids.add(Integer.valueOf(key.substring(prefix.length())));
			}
		}
		return ids;
	}

	public void addObject(RenderDraw draw, String tag) {
		contents.put(key(tag, draw.getId()), draw);
		trace.call("addObject", draw.getId(), tag);
	}

	public void updateObject(RenderDraw draw, String tag) {
		contents.put(key(tag, draw.getId()), draw);
		trace.call("updateObject", draw.getId(), tag);
	}

	public void removeObjects(int[] ids, String tag) {
		for (int id : ids) {
			contents.remove(key(tag, id));
		}
		trace.call("removeObjects", ids, tag);
	}

	/** Removes the objects under the tag. */
	public void clear(String tag) {
		contents.keySet().removeIf(key -> key.startsWith(tag + "/"));
		trace.call("clear", tag);
	}

	public void addWorkPlane(String tag) {
		workPlanes.put(tag, null);
		trace.call("addWorkPlane", tag);
	}

	/** Sets the data of the work plane workPlaneTag; tag is the tag the call works under. */
	public void updateWorkPlane(String workPlaneTag, RenderWorkPlane workPlane, String tag) {
		workPlanes.put(workPlaneTag, workPlane);
		trace.call("updateWorkPlane", workPlaneTag, workPlane, tag);
	}

	public void removeWorkPlane(String tag) {
		workPlanes.remove(tag);
		trace.call("removeWorkPlane", tag);
	}

	public void updateScreenMarker(IRenderData marker, String tag) {
		screenMarkers.put(tag, marker);
		trace.call("updateScreenMarker", marker, tag);
	}

	public void clearScreenMarker(String tag) {
		screenMarkers.remove(tag);
		trace.call("clearScreenMarker", tag);
	}

	public void addProjection(RenderDraw projection, String tag) {
		projections.computeIfAbsent(tag, t -> new ArrayList<>()).add(projection.getId());
		trace.call("addProjection", projection.getId(), tag);
	}

	public void clearProjection(String tag) {
		projections.remove(tag);
		trace.call("clearProjection", tag);
	}

	/** The ids of the projections under the tag. */
	public List<Integer> getProjectionIds(String tag) {
		return projections.getOrDefault(tag, List.of());
	}

	public void updateDrawEditManager(DrawEditManagerUpdateData data, String tag) {
		trace.call("updateDrawEditManager", data, tag);
	}

	public void markAllObjects(MarkingType marking, boolean mark, String tag) {
		trace.call("markAllObjects", marking, mark, tag);
	}

	public void markObjectsInit(MarkingType marking, boolean mark, int[] ids, String tag) {
		trace.call("markObjectsInit", marking, mark, ids, tag);
	}

	public void markObjectsUpdate(MarkingType marking, boolean mark, int[] ids, String tag) {
		trace.call("markObjectsUpdate", marking, mark, ids, tag);
	}

	public void unmarkAllParts(MarkingType marking, Part part, String tag) {
		trace.call("unmarkAllParts", marking, part, tag);
	}
}
