// Plain stand-in for the host program's native renderer: CanvasStandIn (an ICsOnScreenContext3d).
package com.zentaria.renderer.server.canvas;

import com.zentaria.renderer.interfaces.ICameraLoader;
import com.zentaria.renderer.interfaces.ICameraSaver;
import com.zentaria.renderer.interfaces.IContext3dListener;
import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;
import com.zentaria.renderer.interfaces.IExportResultHandler;
import com.zentaria.renderer.server.graphics3d.Camera;
import com.zentaria.renderer.server.graphics3d.ExportResult;
import com.zentaria.renderer.server.graphics3d.HardcopySettings;
import com.zentaria.renderer.server.graphics3d.MovieSettings;
import com.zentaria.renderer.server.graphics3d.SceneGraphObjectEnums;
import com.zentaria.renderer.server.graphics3d.SceneType;
import com.zentaria.renderer.server.mouse.MouseBehaviorParameterData;
import com.zentaria.renderer.server.mouse.MouseBehaviorType;
import com.zentaria.renderer.server.mouse.MouseEditObjectData;
import com.zentaria.renderer.server.scene.Trace;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * An on-screen canvas without a screen. It keeps what the module sets and reads back (camera, render
 * mask, scene and canvas settings, connected scene, mouse behaviours) and records every call that
 * changes what would be drawn (see {@link Trace}). A hardcopy writes a blank image of the requested
 * size and format; a movie writes an empty file. Both hand an ExportResult to the handler.
 */
public class CanvasStandIn implements ICsOnScreenContext3d {

	private final String targetAxis;
	private final int maxWidthHardcopy;
	private final int maxHeightHardcopy;
	private final int multisampleQualityLevelHardcopy;
	private final Trace trace;
	private final RenderMask renderMask;
	private final Canvas3dSettingsParameters canvas3dSettings;
	private final SceneSettingsParameters sceneSettings = new SceneSettingsParameters();
	private final List<IContext3dListener> listeners = new ArrayList<>();
	private final Map<MouseBehaviorType, Object> mouseBehaviors = new LinkedHashMap<>();
	private String connectedSceneTag;
	private SceneType connectedSceneType;
	private Camera camera = new Camera("none", false);
	private boolean cameraSynced;
	private boolean renderingHalted;

	public CanvasStandIn(String targetAxis, int maxWidthHardcopy, int maxHeightHardcopy, int multisampleQualityLevelHardcopy) {
		this.targetAxis = targetAxis;
		this.maxWidthHardcopy = maxWidthHardcopy;
		this.maxHeightHardcopy = maxHeightHardcopy;
		this.multisampleQualityLevelHardcopy = multisampleQualityLevelHardcopy;
		this.trace = new Trace("Canvas " + targetAxis);
		this.renderMask = new RenderMask(trace);
		this.canvas3dSettings = new Canvas3dSettingsParameters(trace);
	}

	/** The kept call lines, oldest first. */
	public List<String> getCalls() {
		return trace.getCalls();
	}

	public String getConnectedSceneTag() {
		return connectedSceneTag;
	}

	public SceneType getConnectedSceneType() {
		return connectedSceneType;
	}

	/** All scene settings given so far, later values over earlier ones. */
	public SceneSettingsParameters getSceneSettings() {
		return sceneSettings;
	}

	/** The mouse behaviours now on the canvas, in the order they were added. */
	public Set<MouseBehaviorType> getMouseBehaviors() {
		return mouseBehaviors.keySet();
	}

	@Override
	public String getTargetAxis() {
		return targetAxis;
	}

	@Override
	public void render() {
		trace.call(renderingHalted ? "render(halted)" : "render");
	}

	@Override
	public void processEvents() {
	}

	@Override
	public void haltRendering() {
		renderingHalted = true;
		trace.call("haltRendering");
	}

	@Override
	public void resumeRendering() {
		renderingHalted = false;
		trace.call("resumeRendering");
	}

	@Override
	public void connectScene(String sceneTag, SceneType sceneType) {
		connectedSceneTag = sceneTag;
		connectedSceneType = sceneType;
		trace.call("connectScene", sceneTag, sceneType);
	}

	/** Disconnects the scene and tells the listeners. */
	@Override
	public void disconnectScene() {
		trace.call("disconnectScene", connectedSceneTag);
		connectedSceneTag = null;
		connectedSceneType = null;
		for (IContext3dListener listener : new ArrayList<>(listeners)) {
			listener.sceneDisconnected();
		}
	}

	@Override
	public void sendCanvasBackground() {
		trace.call("sendCanvasBackground");
	}

	@Override
	public void markSceneSelectionChanged() {
		trace.call("markSceneSelectionChanged");
	}

	@Override
	public void addContext3dListener(IContext3dListener listener) {
		listeners.add(listener);
	}

	// camera

	/** Asks the loader for parameters at once; non-null parameters become the canvas camera. */
	@Override
	public void loadCamera(ICameraLoader loader) {
		CameraParameters parameters = loader.loadCamera();
		trace.call("loadCamera", parameters);
		if (parameters != null) {
			camera = parameters.createCamera();
			cameraSynced = true;
		}
	}

	/** Asks the saver to store the camera at once and returns its answer. */
	@Override
	public boolean saveCamera(ICameraSaver saver) {
		return saver.storeCamera();
	}

	@Override
	public Camera getCamera() {
		return camera;
	}

	/** True once a camera was loaded. */
	@Override
	public boolean isCameraSynced() {
		return cameraSynced;
	}

	/** Shows a probe preview: a point, an optional line and its delta; null point and line remove it. */
	public void showProbePreview(double[] point, double[][] line, double delta) {
		trace.call("showProbePreview", point, line, delta);
	}

	@Override
	public void zoomToExtents() {
		trace.call("zoomToExtents");
	}

	@Override
	public void zoomIn() {
		trace.call("zoomIn");
	}

	@Override
	public void zoomOut() {
		trace.call("zoomOut");
	}

	@Override
	public void zoomToMarking(SceneGraphObjectEnums.MarkingType[] markingTypes) {
		trace.call("zoomToMarking", (Object) markingTypes);
	}

	@Override
	public void zoomToPoint(double[] position) {
		trace.call("zoomToPoint", position);
	}

	@Override
	public void viewxy() {
		trace.call("viewxy");
	}

	@Override
	public void viewyz() {
		trace.call("viewyz");
	}

	@Override
	public void viewzx() {
		trace.call("viewzx");
	}

	@Override
	public void viewxz() {
		trace.call("viewxz");
	}

	@Override
	public void viewRollCW() {
		trace.call("viewRollCW");
	}

	@Override
	public void viewRollCCW() {
		trace.call("viewRollCCW");
	}

	@Override
	public void viewDefault3d() {
		trace.call("viewDefault3d");
	}

	@Override
	public void alignWithActiveWorkPlane() {
		trace.call("alignWithActiveWorkPlane");
	}

	// settings

	@Override
	public RenderMask renderMask() {
		return renderMask;
	}

	@Override
	public void setAxisSettings(AxisSettings settings) {
		trace.call("setAxisSettings", settings);
	}

	@Override
	public void setSceneSettings(SceneSettingsParameters settings) {
		sceneSettings.values.putAll(settings.values);
		trace.call("setSceneSettings", settings);
	}

	@Override
	public Canvas3dSettingsParameters getCanvas3dSettingsParameters() {
		return canvas3dSettings;
	}

	// mouse behaviours

	@Override
	public void addMouseBehaviorWithoutHandler(MouseBehaviorType type) {
		mouseBehaviors.put(type, null);
		trace.call("addMouseBehaviorWithoutHandler", type);
	}

	@Override
	public void addMouseBehaviorWithDefaultHandler(MouseBehaviorType type, MouseEditObjectData data) {
		mouseBehaviors.put(type, data);
		trace.call("addMouseBehaviorWithDefaultHandler", type, data);
	}

	@Override
	public void modifyMouseBehavior(MouseBehaviorType type, MouseBehaviorParameterData data) {
		trace.call("modifyMouseBehavior", type, data);
	}

	@Override
	public void removeMouseBehavior(MouseBehaviorType type) {
		mouseBehaviors.remove(type);
		trace.call("removeMouseBehavior", type);
	}

	/** Runs an action of a sketch view with the data it carries. */
	public void runDrawSketchAction(DrawSketchActionType type) {
		trace.call("runDrawSketchAction", type);
	}

	// export

	@Override
	public int getMultisampleQualityLevelHardcopy() {
		return multisampleQualityLevelHardcopy;
	}

	@Override
	public int getMaxWidthHardcopy() {
		return maxWidthHardcopy;
	}

	@Override
	public int getMaxHeightHardcopy() {
		return maxHeightHardcopy;
	}

	/**
	 * Writes a blank image of the requested size (the resize size when one is given) in the requested
	 * format to the requested file. The result tells whether an image writer for the format wrote it.
	 */
	@Override
	public void hardcopy(HardcopySettings settings, IExportResultHandler handler) {
		trace.call("hardcopy", settings);
		boolean resized = settings.getResizeWidth() > 0 && settings.getResizeHeight() > 0;
		int width = resized ? settings.getResizeWidth() : settings.getWidth();
		int height = resized ? settings.getResizeHeight() : settings.getHeight();
		String format = settings.getFormat().toLowerCase(Locale.ENGLISH);
		int type = "png".equals(format) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
		boolean written;
		try {
			written = ImageIO.write(new BufferedImage(width, height, type), format, new File(settings.getFilename()));
		} catch (IOException e) {
			written = false;
		}
		handler.handleExportResult(new ExportResult(settings.getFilename(), written));
	}

	/** Writes an empty file where the movie would go. */
	@Override
	public void movie(MovieSettings settings, IExportResultHandler handler) {
		trace.call("movie", settings);
		boolean written;
		try {
			Files.write(Paths.get(settings.getFilename()), new byte[0]);
			written = true;
		} catch (IOException e) {
			written = false;
		}
		handler.handleExportResult(new ExportResult(settings.getFilename(), written));
	}
}
