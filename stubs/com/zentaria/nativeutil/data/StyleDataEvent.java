// Plain stand-in for the host program's native renderer data: StyleDataEvent.
package com.zentaria.nativeutil.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A style event with its style data, sent from the module to the scenes. Without an id the event
 * is global; with one it is meant for the scene of that identifier.
 */
public class StyleDataEvent {

	/** What the style event is about. */
	public enum StyleEventType {
		CHANGED, GEOM_VIEW, GEOM_MESH_VIEW, SELECTION, MATERIAL, MARKERS_CHANGED,
		MATERIALS_CHANGED, GEOM, ACTIVE_SCENE, POST, IMAGE, MOVIE
	}

	private final StyleEventType route;
	private final StyleEventType type;
	private final List<StyleData> styleData = new ArrayList<>();
	private String id;
	private String targetAxis;
	private boolean update = true;

	public StyleDataEvent(StyleEventType type) {
		this(type, type);
	}

	/** An event routed to the scene of route (GEOM, POST, IMAGE, ...) that tells what changed. */
	public StyleDataEvent(StyleEventType route, StyleEventType type) {
		this.route = route;
		this.type = type;
	}

	public StyleEventType getStyleEventType() {
		return route;
	}

	/** What changed: the type given last to the constructor. */
	public StyleEventType getEventType() {
		return type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSceneIdentifier() {
		return id;
	}

	public boolean isGlobal() {
		return id == null;
	}

	public void setTargetAxis(String targetAxis) {
		this.targetAxis = targetAxis;
	}

	/** The target axis whose scenes the event is meant for; null for every axis. */
	public String getTargetAxis() {
		return targetAxis;
	}

	public boolean isUpdate() {
		return update;
	}

	public void addStyleData(StyleData data) {
		styleData.add(data);
	}

	public void addData(StyleData data) {
		styleData.add(data);
	}

	public StyleData[] getStyleData() {
		return styleData.toArray(new StyleData[0]);
	}
}
