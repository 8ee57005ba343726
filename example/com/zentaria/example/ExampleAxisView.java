/*
 * Wraps one target axis of the host in the module's axis view contract. The constructor builds a
 * 4096 by 4096 canvas, a scene graph manager and a view renderer over that canvas, and fills the
 * action manager with one view action per view type, one zoom action per zoom type and a legends
 * action. Most display setters pass straight to ExampleViewRenderer, with the blocked flag
 * inverted. The legend switch leaves as a style event on the host's render bus, and ExampleHost
 * routes that event back to this axis's scenes and legend listener. Many interface methods are
 * empty or return fixed values.
 */
package com.zentaria.example;

import com.zentaria.gui.DesktopWindow;
import com.zentaria.guigraphics.ImmediateDisplay;
import com.zentaria.guigraphics.StandaloneToolBarManager;
import com.zentaria.guigraphics.actions.ShowLegendsAction;
import com.zentaria.guigraphics.actions.WindowViewAction;
import com.zentaria.guigraphics.actions.WindowZoomAction;
import com.zentaria.guigraphics.renderer.SceneGraphManager;
import com.zentaria.guigraphics.views.LegendStyleListener;
import com.zentaria.guigraphics.views.MainAxisView;
import com.zentaria.guigraphics.views.ViewNavigator;
import com.zentaria.model.dbimodel.View;
import com.zentaria.model.results.ImagePresets;
import com.zentaria.model.util.RenderDataEventManager;
import com.zentaria.nativeutil.data.AxisViewRenderDataEvent;
import com.zentaria.nativeutil.data.StyleData;
import com.zentaria.nativeutil.data.StyleDataEvent;
import com.zentaria.nativeutil.properties.PropertyGroup;
import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;
import com.zentaria.renderer.interfaces.IRenderer;
import com.zentaria.renderer.server.canvas.CanvasStandIn;
import com.zentaria.renderer.server.canvas.DrawSketchActionType;
import com.zentaria.renderer.server.graphics3d.ExportResult;
import com.zentaria.util.renderer.SceneCategoryType;
import com.zentaria.widgets.actions.CsActionManager;
import com.zentaria.widgets.interfaces.ICsDisplay;

/**
 * The host's graphics view of one target axis: a canvas with its scenes, a view renderer that the
 * view setters go through, the toolbar actions and the graphics toolbars.
 */
public class ExampleAxisView implements MainAxisView {

	private final ExampleHost host;
	private final String targetAxis;
	private final CanvasStandIn canvas;
	private final SceneGraphManager sceneGraphManager;
	private final ExampleViewRenderer viewRenderer;
	private final CsActionManager actionManager = new CsActionManager();
	private final StandaloneToolBarManager toolBarManager = new ExampleToolBarManager();
	private final LegendStyleListener legendListener = new LegendStyleListener(this);
	/**
	 * Set by lock and cleared by unlock; isLocked is the only reader here.
	 */
	private boolean locked;
	/**
	 * Stays null until processExportResults runs for this view.
	 */
	private ExportResult lastExport;
	/**
	 * Stays null until setExportEntries is called, and the snapshot action then passes null on.
	 */
	private PropertyGroup exportEntries;

	public ExampleAxisView(ExampleHost host, String targetAxis) {
		this.host = host;
		this.targetAxis = targetAxis;
		// The canvas gets the target axis as its name; its size is separate from the fixed 800 by
		// 600 that getWidth and getHeight report.
		canvas = new CanvasStandIn(targetAxis, 4096, 4096, 4);
		sceneGraphManager = new SceneGraphManager(this, host, canvas);
		viewRenderer = new ExampleViewRenderer(host, this, canvas);
		// Each view action is an anonymous subclass whose only change is its snapshot, so every
		// view type shares one export path.
		for (WindowViewAction.Type type : WindowViewAction.Type.values()) {
			actionManager.addAction(new WindowViewAction(type, this) {
				@Override
				protected void takeSnapshot() {
					// exportEntries is read when the snapshot runs, not when the action is built,
					// so a later setExportEntries call still reaches every view action.
					new ExampleImageExport(host).generateSnapshot(exportEntries, axisView, new ImagePresets());
				}
			});
		}
		// Each zoom action also gets the action manager it is being added to.
		for (WindowZoomAction.Type type : WindowZoomAction.Type.values()) {
			actionManager.addAction(WindowZoomAction.create(type, this, actionManager, true));
		}
		ShowLegendsAction legends = new ShowLegendsAction(this);
		legends.setSelected(true); // the view starts with its legends shown
		actionManager.addAction(legends);
	}

	public CanvasStandIn getCanvas() {
		return canvas;
	}

	public ExampleViewRenderer getViewRenderer() {
		return viewRenderer;
	}

	public StandaloneToolBarManager getToolBarManager() {
		return toolBarManager;
	}

	public LegendStyleListener getLegendListener() {
		return legendListener;
	}

	/** The entries of the image export dialog that the imagesnapshot command runs. */
	public void setExportEntries(PropertyGroup entries) {
		exportEntries = entries;
	}

	/** The last export result the renderer handed back. */
	public ExportResult getLastExport() {
		return lastExport;
	}

	@Override
	public void setupScenes() {
		// Five categories are added in this fixed order. ExampleHost calls this right after
		// construction and before it registers the scene graph manager for events.
		for (SceneCategoryType type : new SceneCategoryType[] { SceneCategoryType.GEOM, SceneCategoryType.POST,
				SceneCategoryType.DIAG, SceneCategoryType.DRAW, SceneCategoryType.DRAW_SKETCH }) {
			sceneGraphManager.addScene(type);
		}
	}

	@Override
	public SceneGraphManager getSceneGraphManager() {
		return sceneGraphManager;
	}

	@Override
	public boolean isMainGuiAxis() {
		// Only the axis whose name equals MAIN_AXIS_NAME counts as main. Comparing from the
		// constant side gives false for a null axis instead of throwing.
		return MAIN_AXIS_NAME.equals(targetAxis);
	}

	@Override
	public DesktopWindow getDesktop() {
		return host.getDesktop();
	}

	@Override
	public ICsDisplay getDisplay() {
		// Every axis view returns the same shared display instance.
		return ImmediateDisplay.getInstance();
	}

	@Override
	public String getTargetAxis() {
		return targetAxis;
	}

	@Override
	public void updateView(AxisViewRenderDataEvent event) {
		// The event's contents are ignored; the renderer resolves the view for this axis again and
		// refreshes it.
		viewRenderer.updateView();
	}

	@Override
	public CsActionManager getActionManager() {
		return actionManager;
	}

	@Override
	public boolean isLocked() {
		return locked;
	}

	@Override
	public boolean isZoomExtentsInPost(boolean recursive) {
		// Zoom extents in post is always reported as off.
		return false;
	}

	@Override
	public int getWidth() {
		return 800;
	}

	@Override
	public int getHeight() {
		return 600;
	}

	@Override
	public void storeViewSettings() {
		// The camera is written into the view that getView resolves for this axis at call time.
		viewRenderer.storeViewCamera();
	}

	@Override
	public void goToView(String viewTag, boolean updateCanvas) {
	}

	@Override
	public ICsOnScreenContext3d getCanvas3d() {
		return canvas;
	}

	@Override
	public void refreshToolbar() {
	}

	@Override
	public void refreshToolbarEnableStates() {
	}

	@Override
	public void setAdditionalCadMeshRenderMask(int additionalMask) {
	}

	@Override
	public void setCadRenderMaskMode(boolean useStandardMode) {
	}

	@Override
	public boolean isCurrentViewNew() {
		return viewRenderer.isNewView();
	}

	@Override
	public void initCurrentViewWithZoomExtents() {
	}

	@Override
	public void setTemporaryOverrideView(View view) {
	}

	@Override
	public void setCurrentPostView(String tag, boolean setActive) {
	}

	@Override
	public boolean useCadRenderMask() {
		return false;
	}

	@Override
	public int getCadMeshAdditionalRenderMask() {
		return 0;
	}

	@Override
	public void refreshAxisUnits() {
	}

	@Override
	public void refreshColors() {
	}

	@Override
	public void refreshSymbols() {
	}

	@Override
	public boolean isRenderedOnServer() {
		return false;
	}

	@Override
	public void processExportResults(ExportResult result, String location) {
		lastExport = result;
	}

	@Override
	public ViewNavigator getViewNavigator() {
		// A new navigator is built over the canvas on each call, so no navigator state survives
		// between calls here.
		return new ViewNavigator(canvas);
	}

	@Override
	public void setShowLegends(boolean show) {
		// The renderer takes it as the module does: a style event for this axis to the post scene.
		StyleDataEvent event = new StyleDataEvent(StyleDataEvent.StyleEventType.POST);
		// With the axis set, the style listeners of other axes in ExampleHost skip this event.
		event.setTargetAxis(targetAxis);
		// The show argument carries the requested on or off state of the legends.
		event.addStyleData(new StyleData(StyleData.Type.SHOW_LEGENDS, true, show));
		// The host's listener for this axis passes the event first to the scene graph manager,
		// then to the legend listener.
		getRenderingDataEventManager().fireStyleEvent(event);
	}

	@Override
	public void lock() {
		locked = true;
	}

	@Override
	public void unlock() {
		locked = false;
	}

	@Override
	public void setTransparency(boolean on, boolean blockedMode) {
		// The renderer receives the inverse of blockedMode; for example, setTransparency(true,
		// true) calls applyTransparency(true, false). The next five setters follow the same rule.
		viewRenderer.applyTransparency(on, !blockedMode);
	}

	@Override
	public void setXlog(boolean on, boolean blockedMode) {
		viewRenderer.applyXLog(on, !blockedMode);
	}

	@Override
	public void setYlog(boolean on, boolean blockedMode) {
		viewRenderer.applyYLog(on, !blockedMode);
	}

	@Override
	public void setSceneLight(boolean on, boolean blockedMode) {
		viewRenderer.applySceneLight(on, !blockedMode);
	}

	@Override
	public void setRenderWireframe(boolean on, boolean blockedMode) {
		viewRenderer.applyWireframe(on, !blockedMode);
	}

	@Override
	public void setRenderGrid(boolean on, boolean blockedMode) {
		viewRenderer.applyCanvasGrid(on, !blockedMode);
	}

	@Override
	public void setRenderAxisOrientation(boolean on, boolean blockedMode) {
		viewRenderer.applyShowAxisOrientation(on, !blockedMode);
	}

	@Override
	public void setOrthographicProjection(boolean on) {
		// Projection, material colours, selection colours and light markers take no blocked flag
		// and are passed on unchanged.
		viewRenderer.setOrthographic(on);
	}

	@Override
	public void setMaterialColors(boolean on) {
		viewRenderer.setShowMaterial(on);
	}

	@Override
	public void setSelectionColors(boolean on) {
		viewRenderer.setShowSelection(on);
	}

	@Override
	public void renderCanvas() {
		canvas.render();
	}

	@Override
	public RenderDataEventManager getRenderingDataEventManager() {
		return host.getRenderDataEventManager();
	}

	@Override
	public IRenderer getRenderer() {
		return host.getRenderer();
	}

	@Override
	public void setRenderLightMarkers(boolean on) {
		viewRenderer.setRenderLightMarkers(on);
	}

	/** Reached without a view once the canvas light is on: the canvas is drawn with it. */
	@Override
	public void setLight() {
		// The canvas is re-rendered directly, without going through the view renderer.
		renderCanvas();
	}

	@Override
	public void runDrawSketchAction(DrawSketchActionType type) {
		canvas.runDrawSketchAction(type);
	}

	@Override
	public boolean supportsEPS() {
		// EPS export is reported as unsupported for this view.
		return false;
	}
}
