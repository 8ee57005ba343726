/*
 * Keeps one renderer per scene category and connects at most one of them at a time to the 3D
 * on-screen context. It routes render data, style data and GUI events to the matching renderer.
 * Render and style events arrive through listener callbacks and are re-posted to the main axis
 * display queue, so all dispatching happens on that thread. A category must be registered with
 * addScene before applySceneState can activate it. The active category, scene id, sub-id, polar
 * flags and sketch-view flag are shared state that decide how later events are routed.
 */
package com.zentaria.guigraphics.renderer;

import com.zentaria.guigraphics.GraphicsExport;
import com.zentaria.guigraphics.GuiContext;
import com.zentaria.guigraphics.GuiModelInfo;
import com.zentaria.guigraphics.WorkPlaneStyleUpdater;
import com.zentaria.guigraphics.guimodel.SubModel;
import com.zentaria.guigraphics.events.GuiEvent;
import com.zentaria.guigraphics.events.IGuiEventListener;
import com.zentaria.guigraphics.selection.SelectionManager;
import com.zentaria.guigraphics.views.AxisView;
import com.zentaria.model.dbimodel.View;
import com.zentaria.model.dbimodel.WorkPlaneFeature;
import com.zentaria.model.edit.util.GuiInfo.GuiViewType;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;
import com.zentaria.nativeutil.data.AxisViewRenderDataEvent;
import com.zentaria.nativeutil.data.RenderDataEvent;
import com.zentaria.nativeutil.data.RenderDataListener;
import com.zentaria.nativeutil.data.StyleDataEvent;
import com.zentaria.nativeutil.data.StyleDataListener;
import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;
import com.zentaria.renderer.server.canvas.AxisSettingsSymmetry;
import com.zentaria.renderer.server.canvas.RenderMask;
import com.zentaria.renderer.server.mouse.MouseBehaviorType;
import com.zentaria.renderer.server.scene.SceneLightParameters;
import com.zentaria.systemutils.SystemUtil;
import com.zentaria.util.renderer.RenderLogger;
import com.zentaria.util.renderer.SceneCategoryType;
import com.zentaria.widgets.EventQueueTask;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class SceneGraphManager implements IGuiEventListener, RenderDataListener, StyleDataListener {

    private final ICsOnScreenContext3d graphicsContext;
    private final AxisView mainAxis;
    private final GuiContext graphicsRegistry;

    /**
     * Null means no renderer is connected; it is set only after a registered renderer has been
     * activated and connected.
     */
    private SceneCategoryType currentSceneType = null;
    /**
     * Stays -1 until a switch passes a non-negative id; sceneSubId follows this value unless an
     * explicit sub-id is given.
     */
    private int sceneId = -1;
    private int sceneSubId = -1;
    private boolean isPolar = false;
    private boolean isSmithPolar = false;
    private boolean disposed;
    /**
     * True only while the DRAW renderer is active with scene id 2 and sub-id 3; SKETCH render data
     * is then routed to DRAW instead of DRAW_SKETCH.
     */
    private boolean isDrawSketchView = false;
    /**
     * Filled only by addScene, with one renderer per category; a lookup for an unregistered or
     * null category returns null.
     */
    private final HashMap<SceneCategoryType, BaseSceneRenderer> sceneDefinitions = new HashMap();
    /**
     * Listeners are kept in a HashSet, so adding the same listener twice registers it once and
     * notification order is unspecified.
     */
    private Set<SceneTypeListener> listeners = new HashSet<SceneTypeListener>();
    /**
     * Created with this manager and handed out by getStateTracker; nothing else in this class
     * calls it.
     */
    private DrawSketchSelectionListener stateTracker = new DrawSketchSelectionListener(this);

    /**
     * Only the axis and the context are null-checked; the registry is stored before the checks and
     * is not checked.
     */
    public SceneGraphManager(AxisView mainAxis, GuiContext graphicsRegistry, ICsOnScreenContext3d context) {
        this.graphicsRegistry = graphicsRegistry;
        if (mainAxis == null) {
            throw new NullPointerException("MainAxis must not be null.");
        }
        if (context == null) {
            throw new NullPointerException("Draw context must not be null.");
        }
        this.mainAxis = mainAxis;
        this.graphicsContext = context;
        disposed = false;
    }

    /**
     * Registering a category twice throws. For DIAG the renderer class depends on
     * SystemUtil.isDiag() at the moment of registration.
     */
    public final void addScene(SceneCategoryType sceneType) {
        if (sceneDefinitions.containsKey(sceneType)) {
            throw new IllegalArgumentException("SceneType '" + sceneType + "' already exists in SceneGraphManager.");
        }
        BaseSceneRenderer scene = null;
        switch (sceneType) {
            case GEOM: {
                scene = new GeomSceneRenderer(this);
                break;
            }
            case POST: {
                scene = new PostSceneRenderer(this);
                break;
            }
            case DIAG: {
                scene = SystemUtil.isDiag() ? new DiagramRenderer(this) : new DiagramSceneRenderer(this);
                break;
            }
            case DRAW: {
                scene = this.createDrawSceneDefinition();
                break;
            }
            case DRAW_SKETCH: {
                scene = this.createDrawSketchSceneDefinition();
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown SceneType '" + sceneType + "'.");
            }
        }
        sceneDefinitions.put(sceneType, scene);
    }
    /**
     * Protected factories, so a subclass can supply its own DRAW and DRAW_SKETCH renderers while
     * addScene keeps the registration rules.
     */
    protected DrawSceneDefinition createDrawSceneDefinition() {
        return new DrawSceneDefinition(this);
    }
    protected DrawSketchSceneDefinition createDrawSketchSceneDefinition() {
        return new DrawSketchSceneDefinition(this);
    }

    public BaseSceneRenderer getScene(SceneCategoryType sceneType) {
        return sceneDefinitions.get(sceneType);
    }

    public int getSceneId() {
        return sceneId;
    }

    /**
     * The order matters: switching to no scene deactivates the active renderer and disconnects it
     * from the context. Pending context events are processed next, and only then is every renderer
     * disposed. No method here checks the disposed flag.
     */
    public final void dispose() {
        RenderLogger.log(RenderLogger.ContentType.SCENE_GRAPH, "Dispose SceneGraphManager with target axis:" + this.getTargetAxis(), new Object[0]);
        this.switchScene(null);
        this.graphicsContext.processEvents();
        for (BaseSceneRenderer sceneDef : sceneDefinitions.values()) {
            sceneDef.dispose();
        }
        disposed = true;
    }

    public boolean isDisposed() {
        return this.disposed;
    }

    ICsOnScreenContext3d getContext() {
        return this.graphicsContext;
    }

    String getTargetAxisName() {
        return this.graphicsContext.getTargetAxis();
    }

    public GuiContext getGraphicsRegistry() {
        return this.graphicsRegistry;
    }

    public AxisView getMainAxis() {
        return this.mainAxis;
    }

    /**
     * Looked up on every call from the registry by target axis, so the manager caches no selection
     * manager.
     */
    public SelectionManager getSelectionManager() {
        return this.graphicsRegistry.getSelectionManager(this.getTargetAxis());
    }

    /**
     * Returns null when no scene is active.
     */
    public SceneLightParameters getSceneLightParameters() {
        SceneLightParameters result = null;
        if (this.currentSceneType != null) {
            BaseSceneRenderer sceneDefinition = this.sceneDefinitions.get(this.currentSceneType);
            if (sceneDefinition != null) {
                result = sceneDefinition.getSceneLight();
            }
        }
        return result;
    }

    /**
     * Passes -1 ids and null flags, which keep the stored id, sub-id and polar flags. A null
     * category disconnects the current scene.
     */
    public void switchScene(SceneCategoryType sceneType) {
        this.applySceneState(sceneType, -1, -1, null, null, false);
    }

    public void switchSceneId(SceneCategoryType sceneType, int id) {
        this.applySceneState(sceneType, id, -1, null, null, false);
    }

    public void switchSceneFlags(SceneCategoryType sceneType, int id, Boolean isPolar, Boolean isSmithPolar) {
        this.applySceneState(sceneType, id, -1, isPolar, isSmithPolar, false);
    }

    /**
     * The same path serves switching, forced refresh and clearing. For example, with DRAW active
     * at id 2 and sub-id 2, calling (DRAW, 2, 3, null, null, false) does not match the current
     * state. The sub-id becomes 3 and the id is unchanged. DRAW is deactivated, then reactivated
     * with isDrawSketchView true.
     */
    public void applySceneState(SceneCategoryType sceneType, int id, int subId, Boolean isPolar, Boolean isSmithPolar, boolean isForceUpdate) {
        // An id or sub-id of -1 and a null flag act as wildcards here. If everything else matches
        // the current state and no update is forced, nothing is rebuilt and listeners are only
        // notified again, if a scene is active.
        boolean isCurrentScene = this.currentSceneType == sceneType && (id == -1 || id == this.sceneId) && (subId == -1 || this.sceneSubId == subId) && (isPolar == null || this.isPolar == isPolar) && (isSmithPolar == null || this.isSmithPolar == isSmithPolar);
        if (isCurrentScene && !isForceUpdate) {
            this.notifySceneListeners();
            return;
        }
        // An unregistered category returns before any state changes, so the current scene stays
        // connected. A null category passes this check and only disconnects.
        if (sceneType != null && !this.sceneDefinitions.containsKey(sceneType)) {
            return;
        }
        // A null flag or -1 sub-id keeps the stored value, so callers can change one setting
        // without repeating the others.
        if (subId != -1) {
            this.sceneSubId = subId;
        }
        if (isPolar != null) {
            this.isPolar = isPolar;
        }
        if (isSmithPolar != null) {
            this.isSmithPolar = isSmithPolar;
        }
        BaseSceneRenderer sceneDef = null;
        if (sceneType != null) {
            sceneDef = this.sceneDefinitions.get(sceneType);
        }
        // Negative ids leave the stored id as it is. A new id also resets the sub-id to that id
        // unless one was passed. For example, switchSceneId(GEOM, 3) from id 2 gives id 3 and
        // sub-id 3.
        if (id >= 0 && id != this.sceneId) {
            this.sceneId = id;
            if (subId == -1) {
                this.sceneSubId = this.sceneId;
            }
        }
        // The old renderer is always deactivated and disconnected first, even when the same
        // category is reactivated with a new id or a forced update.
        if (this.currentSceneType != null) {
            this.sceneDefinitions.get(this.currentSceneType).deactivate();
            this.graphicsContext.disconnectScene();
            this.currentSceneType = null;
        }
        if (sceneDef != null) {
            // The renderer must be configured before connecting, because the context connects with
            // the tag and scene type that selectSceneType sets up. Listeners are notified last,
            // with the new scene type.
            this.isDrawSketchView = this.sceneSubId == 3 && this.sceneId == 2 && sceneDef instanceof DrawSceneDefinition;
            sceneDef.selectSceneType(this.sceneId, this.isPolar, this.isSmithPolar, this.isDrawSketchView);
            this.graphicsContext.connectScene(sceneDef.getSceneTag(), sceneDef.getScene().getSceneType());
            sceneDef.activate();
            sceneDef.initMouseBehavior();
            this.currentSceneType = sceneType;
            this.updateSymmetryAxis();
            this.notifySceneListeners();
        }
        // Sent on every switch that gets this far, including a switch to no scene.
        this.graphicsContext.sendCanvasBackground();
    }

    private void notifySceneListeners() {
        // With no scene active there is no scene type to report.
        if (this.currentSceneType == null) {
            // Listeners are therefore not notified after a switch to no scene.
            return;
        }
        for (SceneTypeListener listener : this.listeners) {
            listener.onSceneTypeChanged(this.sceneDefinitions.get(this.currentSceneType).getScene().getSceneType());
        }
    }

    /**
     * Runs the dispatch later on the display's event queue rather than on the calling thread.
     */
    public void handleRenderDataEvent(final RenderDataEvent event) {
        this.mainAxis.getDisplay().invokeLater(new EventQueueTask(){

            public void runTask() {
                SceneGraphManager.this.dispatchRenderEvent(event);
            }
        });
    }

    /**
     * NONE events are ignored and RENDER events only trigger a redraw. Both are handled before the
     * lock check, so they are processed even while the axis is locked.
     */
    protected void dispatchRenderEvent(RenderDataEvent event) {
        if (event.getEventType() == RenderDataEvent.EventType.NONE) {
            return;
        }
        if (event.getEventType() == RenderDataEvent.EventType.RENDER) {
            this.graphicsContext.render();
            return;
        }
        if (this.mainAxis.isLocked() && event.isRespectLock()) {
            // Events that respect the lock are handed to this hook while the axis is locked and
            // reach no renderer.
            this.onLockedRenderEvent(event);
            return;
        }
        // Target types not covered below leave the category null, so no renderer is found and only
        // AXIS_VIEW events are acted on.
        SceneCategoryType sceneType = null;
        switch (event.getTargetType()) {
            case MESH: 
            case MESH_GEOM: 
            case GEOM: {
                sceneType = SceneCategoryType.GEOM;
                break;
            }
            case POST: {
                sceneType = SceneCategoryType.POST;
                break;
            }
            case DIAG: {
                sceneType = SceneCategoryType.DIAG;
                break;
            }
            case DRAW: {
                sceneType = SceneCategoryType.DRAW;
                break;
            }
            case SKETCH: {
                // While the DRAW scene is showing a sketch, sketch data goes to the DRAW renderer.
                if (this.isDrawSketchView) {
                    sceneType = SceneCategoryType.DRAW;
                    break;
                }
                sceneType = SceneCategoryType.DRAW_SKETCH;
                break;
            }
        }
        BaseSceneRenderer sceneDefinition = this.sceneDefinitions.get(sceneType);
        // AXIS_VIEW events take their own path even when no renderer matches the target, and they
        // are not passed to handleRenderData.
        if (event.getEventType() == RenderDataEvent.EventType.AXIS_VIEW) {
            this.handleAxisViewEvent((AxisViewRenderDataEvent)event);
        } else if (sceneDefinition != null) {
            sceneDefinition.handleRenderData(event);
        }
        // DIAG and POST targets skip this step; POST view adjustment happens in
        // handleAxisViewEvent instead.
        if (!(event.getTargetType().equals(RenderDataEvent.TargetType.DIAG) || event.getTargetType().equals(RenderDataEvent.TargetType.POST) || sceneDefinition == null)) {
            this.updateViewForEvent(event, sceneDefinition, false);
        }
    }

    /**
     * Empty here; a subclass can override it to react to render events received while the axis is
     * locked.
     */
    protected void onLockedRenderEvent(RenderDataEvent event) {
    }

    /**
     * By operator precedence the zoom rule reads: post auto-zoom, or else (a new post view or an
     * explicit request) with data present and an event that is not ADD_DATA or UPDATE_DATA. For
     * example, a POST axis event with an explicit request, non-empty data and event type AXIS_VIEW
     * zooms to extents. Smith scenes are never zoomed here.
     */
    private void updateViewForEvent(RenderDataEvent event, BaseSceneRenderer sceneDefinition, boolean isRequestZoomToExtents) {
        boolean isPlot = event.getTargetType().equals(RenderDataEvent.TargetType.POST);
        boolean isPostZoomToExtents = isPlot && this.mainAxis.isZoomExtentsInPost(event.autoZoomExtentsInPost());
        boolean isInitWithNewView = this.mainAxis.isCurrentViewNew() && isPlot;
        boolean isDataAvailable = !sceneDefinition.isEmpty() || sceneDefinition.isCompatible();
        boolean isParticle = event.getEventType() == RenderDataEvent.EventType.ADD_DATA || event.getEventType() == RenderDataEvent.EventType.UPDATE_DATA;
        boolean isAdjustView = isPostZoomToExtents || (isInitWithNewView || isRequestZoomToExtents) && isDataAvailable && !isParticle;
        if (isAdjustView && !sceneDefinition.isSmithScene()) {
            this.mainAxis.initCurrentViewWithZoomExtents();
        }
        // A secondary axis showing a post-only view has its current post view cleared.
        if (event.getTargetType() == RenderDataEvent.TargetType.POST && !this.mainAxis.isMainGuiAxis() && event.isPostOnlyView()) {
            this.mainAxis.setCurrentPostView(null, false);
        }
    }

    /**
     * For POST targets on the main GUI axis, the view model is switched to the post view and takes
     * the event's object id as the current plot. The symmetry axis is taken from the event. The
     * view is updated before the zoom decision, so that decision sees the new view, and a redraw
     * follows last.
     */
    private void handleAxisViewEvent(AxisViewRenderDataEvent axisEvent) {
        if (axisEvent.getTargetType() == RenderDataEvent.TargetType.POST) {
            if (this.mainAxis.isMainGuiAxis()) {
                this.graphicsRegistry.getViewModel().setGuiView(GuiViewType.POST);
                int currentPlot = axisEvent.getObjectID();
                this.graphicsRegistry.getViewModel().setCurrentPlotID(currentPlot);
            }
            this.applySymmetryAxis(axisEvent.getSymmetryAxisCoordinate());
        }
        this.mainAxis.updateView(axisEvent);
        if (axisEvent.getTargetType() == RenderDataEvent.TargetType.POST) {
            this.updateViewForEvent(axisEvent, this.sceneDefinitions.get(SceneCategoryType.POST), axisEvent.isRequestZoomToExtents());
        }
        this.graphicsContext.render();
    }

    /**
     * Uses the same display queue as render events, so style and render events are dispatched on
     * one thread.
     */
    public void handleStyleEvent(final StyleDataEvent event) {
        this.mainAxis.getDisplay().invokeLater(new EventQueueTask(){

            public void runTask() {
                SceneGraphManager.this.dispatchStyleEvent(event);
            }
        });
    }

    /**
     * While the axis is locked, style events are dropped without any hook, unlike render events.
     */
    private void dispatchStyleEvent(StyleDataEvent event) {
        if (this.mainAxis.isLocked()) {
            return;
        }
        switch (event.getStyleEventType()) {
            case POST: {
                BaseSceneRenderer sceneDefinition = this.sceneDefinitions.get(SceneCategoryType.POST);
                if (sceneDefinition == null) break;
                ((PostSceneRenderer)sceneDefinition).applyStyleData(event);
                break;
            }
            case MOVIE: {
                GraphicsExport.exportMovie(event, this.graphicsContext, this.mainAxis, this.mainAxis);
                break;
            }
            case IMAGE: {
                GraphicsExport.exportImage(event, this.graphicsContext, this.mainAxis, this.mainAxis);
                break;
            }
            // This case has no break, so after the GEOM renderer has handled the event, the
            // active-scene handling below also runs. When GEOM is active, the GEOM renderer
            // receives the event a second time.
            case GEOM: {
                BaseSceneRenderer sceneDefinition = this.sceneDefinitions.get(SceneCategoryType.GEOM);
                if (sceneDefinition != null) {
                    ((GeomSceneRenderer)sceneDefinition).handleStyleData(event);
                }
            }
            // continues with the handling for the active scene
            case ACTIVE_SCENE: {
                // Only an active GEOM or DRAW scene receives active-scene style data; other active
                // categories ignore it.
                if (this.currentSceneType == SceneCategoryType.GEOM) {
                    BaseSceneRenderer sceneDefinition = this.sceneDefinitions.get(SceneCategoryType.GEOM);
                    if (sceneDefinition == null) break;
                    ((GeomSceneRenderer)sceneDefinition).handleStyleData(event);
                    break;
                }
                if (this.currentSceneType != SceneCategoryType.DRAW) break;
                BaseSceneRenderer sceneDefinition = this.sceneDefinitions.get(SceneCategoryType.DRAW);
                if (sceneDefinition == null) break;
                ((DrawSceneDefinition)sceneDefinition).onStyleData(event);
                break;
            }
        }
    }

    /**
     * Each GUI event is handled by type first and is then forwarded to whichever renderer is
     * active afterwards. After a view change, that is the newly switched-in renderer.
     */
    @Override
    public void handleGuiEvent(GuiEvent guiEvent) {
        // Declared outside the switch so that the mesh check after the inner view switch can reuse
        // the sequence and dimension.
        IGeomSequence sequence;
        int dimensions;
        switch (guiEvent.getType()) {
            case GUIVIEWCHANGED: {
                // The behaviour of the view being left is undone before the new scene is chosen:
                // the sketch-edit mouse behaviour is removed, or draw mode is turned off in the
                // update manager.
                if (guiEvent.getOldGuiView() == GuiViewType.DRAWSKETCH) {
                    this.graphicsContext.removeMouseBehavior(MouseBehaviorType.SketchEdit);
                } else if (guiEvent.getOldGuiView() == GuiViewType.DRAW) {
                    this.graphicsRegistry.getUpdateManager().setDrawActive(false);
                }
                // The model's maximum dimension becomes the scene id for GEOM, DRAW and
                // DRAW_SKETCH switches.
                dimensions = this.getCurrentGeomState().getMaxDim();
                sequence = this.getCurrentGeomState().getGeomSequence();
                switch (guiEvent.getGuiView()) {
                    case POST: {
                        this.switchScene(SceneCategoryType.POST);
                        break;
                    }
                    case GEOM: 
                    case MESH: 
                    case MESHGEOM: {
                        this.switchSceneId(SceneCategoryType.GEOM, dimensions);
                        break;
                    }
                    case DIAG: {
                        // DIAG always uses scene id 2.
                        this.switchSceneId(SceneCategoryType.DIAG, 2);
                        break;
                    }
                    case DRAW: {
                        // Without a geometry sequence no draw scene is switched, and draw mode
                        // stays off.
                        if (sequence == null) break;
                        boolean isWorkPlane = sequence.isWorkPlane();
                        boolean isWorkPlane3d = isWorkPlane && ((WorkPlaneFeature)sequence.getContainer()).getBoolean("workplane3d");
                        // The sub-id is 3 for a work plane flagged workplane3d, 2 for any other
                        // work plane, and otherwise the model dimension. For a 3D work plane in a
                        // 2D model this gives (DRAW, 2, 3), which turns on isDrawSketchView.
                        int sceneSubId = isWorkPlane ? (isWorkPlane3d ? 3 : 2) : dimensions;
                        this.applySceneState(SceneCategoryType.DRAW, dimensions, sceneSubId, null, null, false);
                        this.graphicsRegistry.getUpdateManager().setDrawActive(true);
                        break;
                    }
                    case DRAWSKETCH: {
                        if (sequence == null) break;
                        boolean isWorkPlane = sequence.isWorkPlane();
                        boolean isWorkPlane3d = isWorkPlane && ((WorkPlaneFeature)sequence.getContainer()).getBoolean("workplane3d");
                        int sceneSubId = isWorkPlane ? (isWorkPlane3d ? 3 : 2) : dimensions;
                        // This same 2D model with a 3D work plane sketches inside the DRAW scene
                        // rather than DRAW_SKETCH. Draw mode is not switched on in this case.
                        if (dimensions == 2 && sceneSubId == 3) {
                            this.applySceneState(SceneCategoryType.DRAW, dimensions, sceneSubId, null, null, false);
                            break;
                        }
                        this.applySceneState(SceneCategoryType.DRAW_SKETCH, dimensions, sceneSubId, null, null, false);
                    }
                }
                // The mesh mode is changed only when entering or leaving MESH. On the main axis it
                // follows the view's rendermesh property, defaulting to true. Leaving MESH always
                // renders everything as unmeshed.
                if (guiEvent.getGuiView() != GuiViewType.MESH && guiEvent.getOldGuiView() != GuiViewType.MESH) break;
                boolean isMesh = true;
                if (sequence != null && this.mainAxis.isMainGuiAxis()) {
                    View plotView = this.getCurrentGeomState().getViewFor(sequence);
                    isMesh = plotView != null && plotView.hasProperty("rendermesh") ? plotView.getBoolean("rendermesh") : true;
                }
                this.setRenderMesh(isMesh && guiEvent.getGuiView() == GuiViewType.MESH);
                break;
            }
            case HALTRENDERING: {
                // Stopping and restarting rendering is delegated directly to the context.
                this.graphicsContext.haltRendering();
                break;
            }
            case RESUMERENDERING: {
                this.graphicsContext.resumeRendering();
                break;
            }
            case CURRENTGEOMCHANGED: {
                // The previous sub-model's render data is cleared before the symmetry axis is
                // recomputed for the new geometry.
                SubModel oldModel = guiEvent.getPreviousGeomSubModel();
                if (oldModel != null) {
                    this.graphicsRegistry.getUpdateManager().clearSubModelRender(oldModel);
                }
                this.updateSymmetryAxis();
            }
        }
        if (this.currentSceneType != null) {
            this.sceneDefinitions.get(this.currentSceneType).handleGuiEvent(guiEvent);
        }
    }

    /**
     * Only DRAW, DRAW_SKETCH and GEOM scenes set the axis. It is the first coordinate of an
     * axisymmetric spatial frame; otherwise null is applied, with no coordinate.
     */
    private void updateSymmetryAxis() {
        if (!(this.currentSceneType == SceneCategoryType.DRAW || this.currentSceneType == SceneCategoryType.DRAW_SKETCH || this.currentSceneType == SceneCategoryType.GEOM)) {
            return;
        }
        String newSymmetryAxis = null;
        IGeomSequence sequence = this.getCurrentGeomState().getGeomSequence();
        if (sequence != null && sequence.getSpatialFrame() != null && sequence.isAxisymmetric()) {
            String[] coords = sequence.getSpatialFrame().coord();
            if (coords.length > 0) {
                newSymmetryAxis = coords[0];
            }
        }
        this.applySymmetryAxis(newSymmetryAxis);
    }

    private void applySymmetryAxis(String axisCoordinate) {
        // A new settings object is built on every call and passed to the canvas.
        AxisSettingsSymmetry axisSettings = new AxisSettingsSymmetry();
        axisSettings.setAxis(axisCoordinate);
        this.mainAxis.getCanvas3d().setAxisSettings(axisSettings);
    }

    public boolean isRenderMesh() {
        return this.graphicsContext.renderMask().isRenderMesh();
    }

    /**
     * True shows meshed and unmeshed parts; false renders all parts as unmeshed.
     */
    public void setRenderMesh(boolean isRenderMesh) {
        if (isRenderMesh) {
            this.graphicsContext.renderMask().setMeshMode(RenderMask.MeshMode.MESHED_AND_UNMESHED);
        } else {
            this.graphicsContext.renderMask().setMeshMode(RenderMask.MeshMode.ALL_AS_UNMESHED);
        }
    }

    /**
     * Model info is looked up by the main axis's target axis on every call.
     */
    public GuiModelInfo getCurrentGeomState() {
        return this.graphicsRegistry.getModelInfo(this.mainAxis.getTargetAxis());
    }

    /**
     * Returns the active renderer's isEmpty result, and true when no scene is active.
     */
    public boolean canRender() {
        if (this.currentSceneType != null) {
            return this.sceneDefinitions.get(this.currentSceneType).isEmpty();
        }
        return true;
    }

    public String getTargetAxis() {
        return this.mainAxis.getTargetAxis();
    }

    public SceneCategoryType getCurrentSceneType() {
        return this.currentSceneType;
    }

    /**
     * Requires a registered DRAW renderer of type DrawSceneDefinition; the lookup result is cast
     * without a check.
     */
    public WorkPlaneStyleUpdater getDrawStyleUpdater() {
        return ((DrawSceneDefinition)this.sceneDefinitions.get(SceneCategoryType.DRAW)).getStyleUpdater();
    }

    public void addSceneListener(SceneTypeListener listener) {
        this.listeners.add(listener);
    }

    public void removeSceneListener(SceneTypeListener listener) {
        this.listeners.remove(listener);
    }

    public DrawSketchSelectionListener getStateTracker() {
        return this.stateTracker;
    }
}
