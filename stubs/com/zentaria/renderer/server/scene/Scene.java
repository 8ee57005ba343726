// Plain stand-in for the host program's native renderer: Scene.
package com.zentaria.renderer.server.scene;

import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;
import com.zentaria.renderer.server.graphics3d.SceneType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the renderer scenes. A scene keeps what it was given to show, by key, its light and
 * whether it is active, and records every call that changes what would be drawn.
 */
public abstract class Scene {

	private final String sceneTag;
	private final SceneType sceneType;
	private final ICsOnScreenContext3d context;
	/** What the scene shows, by key such as "object 5"; a scene with no contents is empty. */
	protected final Map<String, Object> contents = new LinkedHashMap<>();
	protected final Trace trace;
	private final SceneLightParameters sceneLight;
	private boolean active;

	protected Scene(String sceneTag, SceneType sceneType, ICsOnScreenContext3d context) {
		this.sceneTag = sceneTag;
		this.sceneType = sceneType;
		this.context = context;
		this.trace = new Trace(getClass().getSimpleName() + " " + sceneTag);
		this.sceneLight = new SceneLightParameters(trace);
	}

	/** The kept call lines, oldest first. */
	public List<String> getCalls() {
		return trace.getCalls();
	}

	public String getSceneTag() {
		return sceneTag;
	}

	public SceneType getSceneType() {
		return sceneType;
	}

	public SceneLightParameters getSceneLight() {
		return sceneLight;
	}

	/** The target axis of the canvas the scene draws on. */
	public String getTargetAxis() {
		return context.getTargetAxis();
	}

	public boolean isEmpty() {
		return contents.isEmpty();
	}

	public void activateScene() {
		active = true;
		trace.call("activateScene");
	}

	public void deactivateScene() {
		active = false;
		trace.call("deactivateScene");
	}

	public boolean isSceneActive() {
		return active;
	}

	public void clear() {
		contents.clear();
		trace.call("clear");
	}

	public void dispose() {
		contents.clear();
		trace.call("dispose");
	}
}
