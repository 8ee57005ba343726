/*
 * Maintains three draw scenes for 1D, 2D and 3D geometry and routes render data, GUI events and
 * selection changes into the one that applies. The dimension field picks the current scene, and
 * selectSceneType forces it to 3 when a work plane is active; 2D content then goes into the 3D
 * scene under the work-plane tag instead of the 2D scene. handleRenderData adds, updates and
 * clears scene content, while handleGuiEvent switches selection level, edit mode and mouse
 * behaviors. The inner SelectionHandler is registered with the selection manager in onActivate,
 * removed in onDeactivate and dispose, and turns selection and suppression changes into scene
 * markings. Materials come from a lazily created WorkPlaneStyleUpdater, and drawMode suppresses
 * markings and interactive draw while an object is being edited.
 */
package com.zentaria.guigraphics.renderer;

import com.zentaria.guigraphics.GuiModelInfo;
import com.zentaria.guigraphics.WorkPlaneStyleUpdater;
import com.zentaria.guigraphics.events.GuiEvent;
import com.zentaria.guigraphics.selection.DomainSelectionState;
import com.zentaria.guigraphics.selection.DrawDomainSelection;
import com.zentaria.guigraphics.selection.DrawObjectSelection;
import com.zentaria.guigraphics.selection.DrawSelectionListener;
import com.zentaria.guigraphics.selection.DrawSuppressionListener;
import com.zentaria.guigraphics.selection.FocusMode;
import com.zentaria.guigraphics.selection.SelectionLevel;
import com.zentaria.guigraphics.selection.SelectionManager;
import com.zentaria.guigraphics.selection.SelectionMode;
import com.zentaria.guigraphics.selection.SelectionModel;
import com.zentaria.guigraphics.selection.SelectionSettings;
import com.zentaria.model.dbimodel.GeomObjectSelectionFeature;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.edit.util.GuiInfo;
import com.zentaria.nativeutil.data.IRenderData;
import com.zentaria.nativeutil.data.RemoveRenderDataEvent;
import com.zentaria.nativeutil.data.RenderDataEvent;
import com.zentaria.nativeutil.data.RenderDrawEdit2D;
import com.zentaria.nativeutil.data.StyleData;
import com.zentaria.nativeutil.data.StyleDataEvent;
import com.zentaria.renderer.server.canvas.CanvasPickParameters;
import com.zentaria.renderer.server.graphics3d.SceneGraphObjectEnums;
import com.zentaria.renderer.server.graphics3d.SceneType;
import com.zentaria.renderer.server.mouse.MouseBehaviorParameterData;
import com.zentaria.renderer.server.mouse.MouseBehaviorType;
import com.zentaria.renderer.server.scene.DrawGeomScene;
import com.zentaria.renderer.server.scene.DrawScene;
import com.zentaria.renderer.server.scene.Scene;
import com.zentaria.systemutils.SystemUtil;
import com.zentaria.util.renderer.RenderLogger;
import com.zentaria.util.renderer.SceneCategoryType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Draw scene definition which displays geometries and the work plane.
 * Allows selection of objects, domains, boundaries, etc.
 */
public class DrawSceneDefinition extends GeomRenderer {

    /**
     * Index into scenes of the scene in use; it starts at 3 and only selectSceneType changes it,
     * which accepts 1 to 3 alone, so it always stays in that range.
     */
    private int dimension = 3;

    // Scenes indexed by space dimension (1 to 3)
    private DrawScene[] scenes = new DrawScene[4];

    /**
     * Tag that addresses the work-plane content of the 3D scene; NO_TAG addresses the scene's
     * ordinary content, and most scene calls below pass one of the two.
     */
    private static final String WORKPLANE_TAG = "workplane1";
    private static final String NO_TAG = "";
    /**
     * Marking, unmarking and removal-by-id calls use this so they address work-plane content while
     * workPlaneActive is set and ordinary content otherwise.
     */
    private String workPlaneTag() {
        return workPlaneActive ? WORKPLANE_TAG : NO_TAG;
    }
    /**
     * Set when a WORK_PLANE item is added and cleared when one is removed; isCompatible reports
     * it, and material updates write the work-plane tag only while it is true in 3D.
     */
    private boolean hasWorkPlane = false;

    /**
     * Non-null from ADDEDITOBJECT until CLEAREDITOBJECT, a non-sketch CLEAR, CLEAR_ALL or
     * deactivation; while set, a selection-level change is forwarded to it instead of re-marking
     * the scene.
     */
    private EditObjectVisualizationHandler editSession = null;
    /**
     * Selection level whose markings are currently drawn; null until deactivateLevel sets it and
     * reset to null on deactivation, in which case unmarkLevel and setIgnoreMarkings skip
     * unmarking.
     */
    private SelectionLevel currentLevel = null;
    /**
     * While EDITOBJECT, marking, unmarking, hover updates and interactive-draw setup return early,
     * and activateLevel chooses overlay picking instead of a level-based target.
     */
    private DrawMode drawMode = DrawMode.NORMAL;

    private static enum DrawMode {
        NORMAL, EDITOBJECT
    }

    /**
     * Mirrors the flag last passed to selectSceneType; when true, 2D selections route to the 3D
     * scene and the scene dimension is forced to 3.
     */
    private boolean workPlaneActive = false;

    /**
     * Created lazily by onStyleData or applyMaterials and set to null by dispose; RENDER_DRAW
     * additions call resetState on it only when it exists.
     */
    private WorkPlaneStyleUpdater styleUpdater = null;
    /**
     * One handler implements both listener interfaces, so the same instance is added and removed
     * for object selection and suppression events.
     */
    private SelectionHandler selectionHandler = new SelectionHandler();

    /**
     * Kept in a field so that the same listener instance is later removed in onDeactivate and
     * dispose.
     */
    private SelectionManager.SelectionPreviewListener featureListener = feature -> applyMaterials(feature);

    /**
     * Last behavior installed here with a default handler; pushInteractiveDrawState sends
     * parameters only while it is SelectionInteractiveDraw, and updateHoverBehavior removes hover
     * only if it was the one recorded here.
     */
    private MouseBehaviorType mouseBehavior = null;

    /**
     * All three scenes are created up front on the renderer's screen context, so switching
     * dimension only activates and deactivates existing scenes.
     */
    public DrawSceneDefinition(SceneGraphManager sceneManager) {
        super(sceneManager);
        scenes[1] = new DrawScene("1d", SceneType.DRAW_1D, getScreenContext());
        scenes[2] = new DrawScene("2d", SceneType.DRAW_2D, getScreenContext());
        scenes[3] = new DrawScene("3d", SceneType.DRAW_3D, getScreenContext());
    }

    /**
     * Follows the dimension field, so the returned scene changes after selectSceneType.
     */
    @Override
    public Scene getScene() {
        return currentScene();
    }

    private DrawScene currentScene() {
        return scenes[dimension];
    }

    /**
     * Raw lookup by dimension; unlike sceneForDomain it does not redirect 2D to the 3D scene when
     * a work plane is active.
     */
    public DrawScene sceneForDimension(int dim) {
        return scenes[dim];
    }

    /**
     * The selection model's last index serves as the dimension; for example 2 with a work plane
     * active gives scenes[3], while 2 without one gives scenes[2].
     */
    protected DrawScene sceneForDomain(DomainSelectionState domain) {
        int dim = domain.getSelectionModel().getLastIndex();
        return (dim == 2 && workPlaneActive) ?
                scenes[3] :
                scenes[dim];
    }

    /**
     * Same routing as sceneForDomain, but the dimension comes from the selection's object type.
     */
    private DrawScene sceneForObject(DrawObjectSelection objectSelection) {
        int dim = objectSelection.getObjectType();
        return (dim == 2 && workPlaneActive) ?
                scenes[3] :
                scenes[dim];
    }

    /**
     * The scene is activated first; the ignore-markings flag is then re-applied only when the
     * selection config and the scene disagree, which unmarks or re-marks currentLevel through
     * setIgnoreMarkings.
     */
    @Override
    protected void onActivate() {
        currentScene().activateScene();

        if (getSelectionManager().getSelectionConfig().isIgnoreSelectionMarkings() !=
                currentScene().isIgnoreSelectionMarkings()) {
            String tag = workPlaneTag();
            setIgnoreMarkings(
                                getSelectionManager().getSelectionConfig().isIgnoreSelectionMarkings(),
                                tag);
        }
        // onDeactivate removes these listeners with the same instances; the state tracker is added
        // only for a 3D work-plane scene and removed under the same test, so dimension and
        // workPlaneActive must read the same at both calls for the pair to match.
        SelectionManager manager = getSelectionManager();

        manager.addObjectSelectionListener(selectionHandler);
        manager.addSuppressionListener(selectionHandler);

        manager.addPreviewListener(featureListener);
        if (dimension == 3 && workPlaneActive) {
            manager.addObjectSelectionListener(sceneManager.getStateTracker());
        }
    }

/**
 * Selecteaza tipul/dimensiunea scenei.
 */
    @Override
    protected void selectSceneType(int dim, boolean isPolar, boolean isSmithPolar, boolean workPlaneActive) {

        // Dimensions outside 1 to 3 are ignored and leave every field unchanged.
        if (dim < 1 || dim > 3) {
            return;
        }

        boolean active = isActive();
        // An active work plane always selects the 3D scene, e.g. dim 2 with workPlaneActive gives
        // 3. When active and the index changes, the old scene is deactivated before the new one is
        // activated; while inactive only the index changes and onActivate activates the right
        // scene later.
        int newDimension = workPlaneActive ? 3 : dim;
        if (active && this.dimension != newDimension) {
            /* deactivate the old scene and activate the new scene */
            scenes[dimension].deactivateScene();
            scenes[newDimension].activateScene();
        }

        this.dimension = newDimension;
        this.workPlaneActive = workPlaneActive;

        // In 3D the scene is told which tag its operations target; work-plane sketch mode is on
        // only when the current GUI view is DRAWSKETCH, and false when there is no geometry state.
        if (this.dimension == 3) {
            if (this.workPlaneActive) {
                scenes[3].setOperateOn(WORKPLANE_TAG);
                GuiModelInfo guiModelInfo = sceneManager.getCurrentGeomState();
                boolean sketchMode = guiModelInfo != null && guiModelInfo.getGuiViewType()== GuiInfo.GuiViewType.DRAWSKETCH;
                scenes[3].setSketchMode(WORKPLANE_TAG, sketchMode);
            } else {
                scenes[3].setOperateOn(NO_TAG);
            }
        }
    }

    @Override
    public void initMouseBehavior() {
        // Does nothing while inactive; installCameraBehavior also adds the interactive-draw and
        // hover or sketch behaviors after the camera.
        if (isActive()) {
            installCameraBehavior();
        }
    }

    @Override
    protected void onDeactivate() {
        // currentLevel is cleared and any edit session ended before listeners are removed, so the
        // next activation starts without a marked level and the next ADDEDITOBJECT creates a fresh
        // session.
        currentLevel = null;
        if (editSession != null) {
            editSession.deactivate();
            editSession = null;
        }

        // Listener removal is skipped when no selection manager is available, but the current
        // scene is deactivated in either case.
        SelectionManager manager = getSelectionManager();
        if (manager != null) {
            manager.removeObjectSelectionListener(selectionHandler);
            manager.removeSuppressionListener(selectionHandler);
            manager.removePreviewListener(featureListener);
            if (dimension == 3 && workPlaneActive) {
                manager.removeObjectSelectionListener(sceneManager.getStateTracker());
            }

        }

        currentScene().deactivateScene();
    }

    @Override
    public void dispose() {
        // Removes the same listener instances added in onActivate, disposes each scene that exists
        // and drops the style updater, so a later style event would create a new one.
        SelectionManager manager = getSelectionManager();
        if (manager != null) {
            manager.removeObjectSelectionListener(selectionHandler);
            manager.removeSuppressionListener(selectionHandler);
            manager.removePreviewListener(featureListener);
        }
        for (int i = 1; i <= 3; i++) {
            if (scenes[i] != null) {
                scenes[i].dispose();
            }
        }
        styleUpdater = null;
    }

    @Override
    public boolean isCompatible() {
        // True only between the addition of a work plane and its removal in handleRenderData.
        return hasWorkPlane;
    }

    @Override
    protected void deactivateLevel(SelectionLevel newLevel) {
        // Moves markings from the old level to the new one; unmarkLevel has to run before
        // currentLevel is overwritten because it needs the previous level, then interactive draw
        // is installed and the new level marked.
        String tag = workPlaneTag();
        unmarkLevel(currentLevel, tag);
        currentLevel = newLevel;
        installInteractiveDraw(currentLevel);
        markSelectionLevel(currentLevel, tag);
    }

    private void installCameraBehavior() {
        // Installs camera navigation first, then the interactive-draw behavior for the current
        // level, then the hover or sketch behavior.
        getScreenContext().addMouseBehaviorWithoutHandler(MouseBehaviorType.Camera3D);
        installInteractiveDraw(currentLevel);
        updateHoverBehavior();
    }

    private void installInteractiveDraw(SelectionLevel selectionLevel) {
        // Not installed while an object is being edited
        if (drawMode != DrawMode.EDITOBJECT) {
            // Interactive draw is added only when the geometry is 2D, the level is OBJECT and the
            // selection mode is EDIT; in any other case nothing is added or removed here.
            SelectionMode selectionMode = getSelectionManager().getSelectionConfig().getMode();

            GuiModelInfo guiModelInfo = sceneManager.getCurrentGeomState();
            if (guiModelInfo != null && guiModelInfo.getSpatialDim() == 2 &&
                    selectionLevel == SelectionLevel.OBJECT &&
                    selectionMode == SelectionMode.EDIT) {
                mouseBehavior = MouseBehaviorType.SelectionInteractiveDraw;
                getScreenContext().addMouseBehaviorWithDefaultHandler(mouseBehavior, null);
                // Parameters are sent right after installing, from whether the sequence can be
                // modified and the global sketch flag.
                pushInteractiveDrawState(canModifyGeom(), isGeomSketch());
            }
        }
    }

    private void updateHoverBehavior() {
        // Chooses in order: sketch editing when the view is DRAWSKETCH in 3D, hover selection when
        // a focus mode is set, otherwise removal of hover only if this class installed it. For
        // example FocusMode.NONE after hover was on removes it and clears mouseBehavior; a
        // different recorded behavior is left in place.
        if (drawMode == DrawMode.EDITOBJECT) {
            return;
        }
        // hover might need to be updated
        SelectionManager manager = getSelectionManager();
        GuiModelInfo guiModelInfo = sceneManager.getCurrentGeomState();
        boolean geomSketch = guiModelInfo != null && guiModelInfo.getGuiViewType() == GuiInfo.GuiViewType.DRAWSKETCH;
        if (geomSketch && dimension == 3) {
            mouseBehavior = MouseBehaviorType.SketchEdit;
            getScreenContext().addMouseBehaviorWithDefaultHandler(mouseBehavior, null);
        } else if (manager.getSelectionConfig().getFocusMode() != FocusMode.NONE) {
            mouseBehavior = MouseBehaviorType.HoverSelectionGeometry;
            getScreenContext().addMouseBehaviorWithDefaultHandler(mouseBehavior, null);
        } else if (mouseBehavior == MouseBehaviorType.HoverSelectionGeometry) {
            getScreenContext().removeMouseBehavior(mouseBehavior);
            mouseBehavior = null;
        }
    }

    private boolean canModifyGeom() {
        // False when there is no geometry state or no sequence; otherwise both the sequence must
        // allow feature modification and the geometry must be 2D.
        GuiModelInfo guiModelInfo = sceneManager.getCurrentGeomState();
        if (guiModelInfo == null || guiModelInfo.getGeomSequence() == null) {
            return false;
        }
        return ((GeomSequence) guiModelInfo.getGeomSequence()).canModifyGeomFeature()
                && (sceneManager.getCurrentGeomState().getSpatialDim() == 2);
    }


    private void pushInteractiveDrawState(boolean canEdit, boolean sketchMode) {
        // Acts only while interactive draw is the recorded behavior, so calls from the marking and
        // selection paths have no effect otherwise. Sketch mode sends edittype editprimitive and
        // otherwise transform; e.g. canEdit false with sketchMode true sends edittype
        // editprimitive and canedit false.
        if (mouseBehavior == MouseBehaviorType.SelectionInteractiveDraw) {
            RenderLogger.log(RenderLogger.ContentType.INTERACTIVE_DRAW,
                    "UpdateInteractiveDraw", new Object[]{canEdit});
            MouseBehaviorParameterData mouseBehaviorParameterData = new MouseBehaviorParameterData();
            mouseBehaviorParameterData.set("edittype", sketchMode ? "editprimitive" : "transform");
            mouseBehaviorParameterData.set("newmarking", true);
            mouseBehaviorParameterData.set("canedit", canEdit);
            getScreenContext().modifyMouseBehavior(mouseBehavior, mouseBehaviorParameterData);
        }
    }

    @Override
    protected void activateLevel(SelectionLevel level) {
        // Pick settings are changed between lock and release on the current scene's pick
        // parameters, with the lock given whether the scene is active. In edit mode overlay
        // picking is used for any level; otherwise each level maps to a pick target and the number
        // is passed through unchanged, and a level with no case leaves the settings as they were.
        CanvasPickParameters canvasPickParameters = currentScene().getCanvasPickParameters();
        canvasPickParameters.lock(currentScene().isSceneActive());
        if (drawMode == DrawMode.EDITOBJECT) {
            canvasPickParameters.setPickSetting(CanvasPickParameters.PickTarget.PickOverlay, 512);
        } else {
            switch (level) {
                // VTX_AND_EDG and OBJECT use the same object-pick setting.
                case VTX_AND_EDG:
                    canvasPickParameters.setPickSetting(CanvasPickParameters.PickTarget.PickObject, 255);
                    break;
                case OBJECT:
                    canvasPickParameters.setPickSetting(CanvasPickParameters.PickTarget.PickObject, 255);
                    break;
                case VTX:
                    canvasPickParameters.setPickSetting(CanvasPickParameters.PickTarget.PickPoint, 4);
                    break;
                case EDG:
                    canvasPickParameters.setPickSetting(CanvasPickParameters.PickTarget.PickEdge, 6);
                    break;
                case FACE:
                    canvasPickParameters.setPickSetting(CanvasPickParameters.PickTarget.PickBoundary, 7);
                    break;
                case DOMAIN_3D:
                    canvasPickParameters.setPickSetting(CanvasPickParameters.PickTarget.PickSubdomain, 7);
                    break;
            }
        }
        canvasPickParameters.release();
    }

    /**
     * Unmarks a level of the scene.
     */
    private void unmarkLevel(SelectionLevel selectionLevel, String workplaneTag) {
        // Skipped in edit mode and for a null level. Object levels clear six marking types on
        // whole objects; other levels clear the same six types on the part kind derived from each
        // of the level's dimensions.
        if (drawMode == DrawMode.EDITOBJECT) {
            return;
        }
        if (selectionLevel != null) {
            if (selectionLevel.isObject()) {
                currentScene().markAllObjects(SceneGraphObjectEnums.MarkingType.Selected, false, workplaneTag);
                currentScene().markAllObjects(SceneGraphObjectEnums.MarkingType.Locked, false, workplaneTag);
                currentScene().markAllObjects(SceneGraphObjectEnums.MarkingType.Feature1, false, workplaneTag);
                currentScene().markAllObjects(SceneGraphObjectEnums.MarkingType.Feature2, false, workplaneTag);
                currentScene().markAllObjects(SceneGraphObjectEnums.MarkingType.Feature3, false, workplaneTag);
                currentScene().markAllObjects(SceneGraphObjectEnums.MarkingType.Feature4, false, workplaneTag);
            } else {
                for (int dim : selectionLevel.getDimensions()) {
                    currentScene().unmarkAllParts(SceneGraphObjectEnums.MarkingType.Selected, SceneGraphObjectEnums.Part.partFromDomainType(dim), workplaneTag);
                    currentScene().unmarkAllParts(SceneGraphObjectEnums.MarkingType.Locked, SceneGraphObjectEnums.Part.partFromDomainType(dim), workplaneTag);
                    currentScene().unmarkAllParts(SceneGraphObjectEnums.MarkingType.Feature1, SceneGraphObjectEnums.Part.partFromDomainType(dim), workplaneTag);
                    currentScene().unmarkAllParts(SceneGraphObjectEnums.MarkingType.Feature2, SceneGraphObjectEnums.Part.partFromDomainType(dim), workplaneTag);
                    currentScene().unmarkAllParts(SceneGraphObjectEnums.MarkingType.Feature3, SceneGraphObjectEnums.Part.partFromDomainType(dim), workplaneTag);
                    currentScene().unmarkAllParts(SceneGraphObjectEnums.MarkingType.Feature4, SceneGraphObjectEnums.Part.partFromDomainType(dim), workplaneTag);
                }
            }
        }
    }

    /**
     * Clears one marking type on both whole objects and every part of the current scene under the
     * given tag.
     */
    private void resetMarking(SceneGraphObjectEnums.MarkingType marking, String workplaneTag) {
        currentScene().markAllObjects(marking, false, workplaneTag);
        currentScene().unmarkAllParts(marking, SceneGraphObjectEnums.Part.All, workplaneTag);
    }

    private void markSelectionLevel(SelectionLevel selectionLevel, String workplaneTag) {
        // Skipped in edit mode and when the current scene has no objects. Object levels mark each
        // selection type except FEATURESELECTED with the manager's ids through markObjectsInit;
        // other levels look up a selection model per object id and dimension and mark its parts.
        // Interactive-draw parameters are re-sent at the end.
        if (drawMode == DrawMode.EDITOBJECT) {
            return;
        }
        Set objectIds = currentScene().getObjectIds();
        if (objectIds.isEmpty()) {
            return;
        }
        SelectionManager manager = getSelectionManager();

        if (selectionLevel.isObject()) {

            for (SelectionModel.SelectionType selectionType : SelectionModel.SelectionType.values()) {
                if (selectionType != SelectionModel.SelectionType.FEATURESELECTED) {
                    currentScene().markObjectsInit(toMarkingType(selectionType), true, manager.getIdsOfType(selectionType), workplaneTag);
                }
            }
        } else {
            // Need to mark all
            for (int dim : selectionLevel.getDimensions()) {
                // Each id in the raw set is cast to Integer, so the set must hold only Integers;
                // objects without a selection model are skipped.
                for (Object id : objectIds) {
                    SelectionModel selectionModel = manager.getModel((Integer)id);
                    if (selectionModel != null) {
                        markParts(selectionModel, dim, workplaneTag);
                    }
                }
            }
        }
        pushInteractiveDrawState(canModifyGeom(), isGeomSketch());
    }

    @Override
    protected void handleGuiEvent(GuiEvent guiEvent) {
        // Read once up front; the CLEAREDITOBJECT, ADDEDITOBJECT and SELECTION_MODE_CHANGED cases
        // dereference it without a null check, so they need a current geometry state.
        GuiModelInfo guiModelInfo = sceneManager.getCurrentGeomState();
        switch (guiEvent.getType()) {

            // Leaving sketch view reinstalls camera, interactive-draw and hover behaviors;
            // entering it adds sketch editing only for a 3D work-plane scene.
            case GUIVIEWCHANGED:
                if (dimension == 3 && workPlaneActive) {
                    // Might need to start/stop editing the workplane
                    scenes[3].setSketchMode(WORKPLANE_TAG, guiEvent.getGuiView()== GuiInfo.GuiViewType.DRAWSKETCH);
                }
                if (guiEvent.getGuiView() != GuiInfo.GuiViewType.DRAWSKETCH) {
                    installCameraBehavior();
                } else {
                    if (dimension == 3 && workPlaneActive) {
                        getScreenContext().addMouseBehaviorWithDefaultHandler(MouseBehaviorType.SketchEdit, null);
                    }
                }
                break;
            // The pick target is always updated first; with an edit session the new dimension goes
            // to the session, otherwise markings move to the new level and the selection mode is
            // applied. The scene is re-rendered in both cases.
            case DRAWSELECTIONDIMENSIONCHANGED:
                SelectionLevel selectionDimension = guiEvent.getSelectionDimension();
                activateLevel(selectionDimension);
                if (editSession != null) {
                    editSession.setSpaceDimension(selectionDimension.getIntRep());
                } else {
                    deactivateLevel(selectionDimension);
                    applySelectionMode(selectionDimension);
                }
                getScreenContext().render();
                break;
            // After a rebuild the edit permission is re-sent, since canModifyGeom reads the
            // current sequence, and materials are re-applied with no preview feature.
            case DRAWREBUILT:
                pushInteractiveDrawState(canModifyGeom(), isGeomSketch());
                refreshMaterials();
                break;
            // drawMode is reset before activateLevel, updateHoverBehavior and markSelectionLevel
            // run, because each behaves differently in EDITOBJECT mode; the level comes from the
            // geometry state rather than the event.
            case CLEAREDITOBJECT:
                drawMode = DrawMode.NORMAL;
                SelectionLevel sl = guiModelInfo.getSelectionLevel();
                activateLevel(sl);

                if (editSession != null) {
                    editSession.deactivate();
                    editSession = null;
                }
                updateHoverBehavior();
                markSelectionLevel(sl, workPlaneTag());
                applySelectionMode(sl);
                getScreenContext().render();
                break;
            // drawMode is set first so activateLevel chooses overlay picking; an existing edit
            // session is reused, and editing starts only when the event carries an edit object.
            case ADDEDITOBJECT:
                drawMode = DrawMode.EDITOBJECT;
                sl = guiModelInfo.getSelectionLevel();
                activateLevel(sl);
                if (editSession == null) {
                    editSession = EditObjectVisualizationHandler.getInstance().activate(getScreenContext());
                }
                RenderDrawEdit2D editObject = (RenderDrawEdit2D) (Object) guiEvent.getRenderEditObject();
                if (editObject != null) {
                    editSession.startEditing(editObject, guiEvent.getSelectionModel(), sl.getIntRep());
                }

                markSelectionLevel(sl, workPlaneTag());
                getScreenContext().render();
                break;
            // EDIT sends the real edit permission; any other mode sends canedit false unless an
            // object is being edited. Interactive draw is then reinstalled for the current level,
            // which only adds it in the 2D object EDIT case.
            case SELECTION_MODE_CHANGED:
                switch (guiEvent.getSelectionMode()) {
                    case EDIT:
                        pushInteractiveDrawState(canModifyGeom(), isGeomSketch());
                        break;
                    default:
                        if (drawMode != DrawMode.EDITOBJECT) {
                            pushInteractiveDrawState(false, isGeomSketch());
                        }
                        break;
                }
                installInteractiveDraw(guiModelInfo.getSelectionLevel());
                break;
                // Hover depends on the focus mode, so the behavior is chosen again and the view
                // re-rendered.
                case FOCUS_MODE_CHANGED:
                updateHoverBehavior();
                getScreenContext().render();
                break;
            // The ignore parameter counts as true only when it is exactly the string on; a missing
            // value reads as false.
            case IGNORE_SELECTION_MARKINGS:
                String tag = workPlaneTag();
                setIgnoreMarkings("on".equals(guiEvent.getParameter("ignore")), tag);
                break;
        }
    }

    private void setIgnoreMarkings(boolean ignore, String workPlaneTag) {
        // When ignoring, currentLevel is unmarked before the scene flag is set; when showing again
        // the flag is cleared before currentLevel is re-marked. With no current level only the
        // flag changes.
        if (ignore) {
            if (currentLevel != null) {
                unmarkLevel(currentLevel, workPlaneTag);
            }
            currentScene().setIgnoreSelectionMarkings(ignore);
        } else {
            currentScene().setIgnoreSelectionMarkings(ignore);
            if (currentLevel != null) {
                markSelectionLevel(currentLevel, workPlaneTag);
            }
        }
    }

    @Override
    public void handleRenderData(RenderDataEvent event) {
        // Captured once; only the removal by object ids uses it.
        final String tag = workPlaneTag();
        // True for 2D data arriving while the 3D scene is current, which sends it to the
        // work-plane tag of scenes[3]; e.g. sDim 2 with dimension 3 goes to scenes[3] under
        // WORKPLANE_TAG, while sDim 2 with dimension 2 goes to scenes[2] under NO_TAG. Other data
        // is indexed by its own sDim, which must then be 1 to 3.
        final boolean sketchMode = dimension == 3 && event.getSDim() == 2;

        switch (event.getEventType()) {
            case CLEAR:
                // A screen-marker clear acts only when the event carries data and touches only the
                // current scene. Other clears in sketch mode empty both tags of the 3D scene;
                // otherwise they empty the ordinary content of the sDim scene and end any edit
                // session.
                if (event.getDataType() == IRenderData.Type.SCREEN_MARKER) {
                    if (event.getRenderData() != null) {
                        if (sketchMode) {
                            currentScene().clearScreenMarker(WORKPLANE_TAG);
                        } else {
                            currentScene().clearScreenMarker(NO_TAG);
                        }
                    }
                } else {
                    if (sketchMode) {
                        scenes[3].clear(WORKPLANE_TAG);
                        scenes[3].clear(NO_TAG);
                    } else {
                        scenes[event.getSDim()].clear(NO_TAG);
                        if (editSession != null) {
                            editSession.deactivate();
                            editSession = null;
                        }
                    }
                }
                break;
            case CLEAR_ALL:
                // Empties the ordinary content of all three scenes, then the work-plane content
                // and both projections, and ends any edit session.
                for (int i = 1; i <= 3; i++) {
                    scenes[i].clear(NO_TAG);
                }
                scenes[3].clear(WORKPLANE_TAG);
                scenes[3].clearProjection(WORKPLANE_TAG);
                scenes[2].clearProjection(NO_TAG);
                if (editSession != null) {
                    editSession.deactivate();
                    editSession = null;
                }
                break;
            case ADD:
                // Events without render data are ignored; an unhandled data type throws
                // IllegalArgumentException.
                if (event.getRenderData() != null) {
                    switch (event.getDataType()) {
                        case ENCLOSING_SELECTION:
                            if (sketchMode) {
                                updateEnclosingSelection(event.getEnclosingSelection(), WORKPLANE_TAG);
                            } else {
                                updateEnclosingSelection(event.getEnclosingSelection(), NO_TAG);
                            }
                            break;
                        case SCREEN_MARKER:
                            String screenTag = sketchMode ? WORKPLANE_TAG : NO_TAG;
                            // The previous marker for the tag is cleared before the new one is
                            // drawn.
                            currentScene().clearScreenMarker(screenTag);
                            currentScene().updateScreenMarker(event.getScreenMarker(), screenTag);
                            break;
                        case RENDER_DRAW:
                            if (sketchMode) {
                                scenes[3].addObject(event.getRenderDraw(), WORKPLANE_TAG);
                            } else {
                                scenes[event.getSDim()].addObject(event.getRenderDraw(), NO_TAG);
                            }
                            // Adding drawn geometry resets the style updater's state when one
                            // exists.
                            if (styleUpdater != null) {
                                styleUpdater.resetState();
                            }
                            break;
                        case WORK_PLANE:
                            // The work plane always goes to the 3D scene under its tag, whatever
                            // the current dimension, and makes the renderer report compatible.
                            scenes[3].addWorkPlane(WORKPLANE_TAG);
                            scenes[3].updateWorkPlane(WORKPLANE_TAG, event.getWorkPlane(), WORKPLANE_TAG);
                            hasWorkPlane = true;
                            break;
                        case DRAW_PROJECTION_2D:
                            // Projections go to the work-plane tag of the 3D scene in sketch mode
                            // and to the ordinary content of the 2D scene otherwise.
                            if (sketchMode) {
                                scenes[3].addProjection(event.getDrawProjObject2D(), WORKPLANE_TAG);
                            } else {
                                scenes[2].addProjection(event.getDrawProjObject2D(), NO_TAG);
                            }
                            break;
                        default:
                            throw new IllegalArgumentException("Unknown render data type " + event.getRenderData().getType());
                    }

                }
                break;
            case REMOVE:
                // With render data only work-plane and projection removal are handled; without it
                // the event must be a RemoveRenderDataEvent, whose ids are removed from the
                // current scene.
                if (event.getRenderData() != null) {
                    switch (event.getDataType()) {
                        case WORK_PLANE:
                            scenes[3].removeWorkPlane(WORKPLANE_TAG);
                            hasWorkPlane = false;
                            break;
                        case PROJECTION:
                            if (sketchMode) {
                                scenes[3].clearProjection(WORKPLANE_TAG);
                            } else {
                                scenes[2].clearProjection(NO_TAG);
                            }
                            break;
                        default:
                            throw new IllegalArgumentException("Unknown render data type " + event.getRenderData().getType());
                    }
                } else {
                    int[] objectIDs = ((RemoveRenderDataEvent) event).getObjectIDs();
                    currentScene().removeObjects(objectIDs, tag);
                }
                break;
            case NO_OP:
                break;
            case DRAW_EDIT_SELECTION:
            // DRAW_EDIT_SELECTION and UPDATE share handling; work-plane updates apply only in
            // sketch mode, and draw-edit-manager data always goes to the work-plane tag of the 3D
            // scene.
            case UPDATE:
                if (event.getRenderData() != null) {
                    switch (event.getDataType()) {
                        case RENDER_DRAW:
                            if (sketchMode) {
                                scenes[3].updateObject(event.getRenderDraw(), WORKPLANE_TAG);
                            } else {
                                scenes[event.getSDim()].updateObject(event.getRenderDraw(), NO_TAG);
                            }
                            break;
                        case WORK_PLANE:
                            if (sketchMode) {
                                scenes[3].updateWorkPlane(WORKPLANE_TAG, event.getWorkPlane(), WORKPLANE_TAG);
                            }
                            break;
                        case DRAW_EDIT_MANAGER:
                            scenes[3].updateDrawEditManager(event.getDrawEditManagerData(), WORKPLANE_TAG);
                            break;
                        default:
                            throw new IllegalArgumentException("Unknown render data type " + event.getRenderData().getType());
                    }
                }
                break;
            default:
                // Any event type not listed above throws IllegalArgumentException.
                throw new IllegalArgumentException("Unknown event type " + event.getEventType());
        }
    }

    public boolean onStyleData(StyleDataEvent styleData) {
        boolean changed = false;
        // Only CHANGED events are handled; others return false without creating the updater. For
        // example entries [other, SELECTION_COLOR updated, SELECTION_COLOR not updated] give
        // changed true with only the first color's materials. Materials go to the work-plane tag
        // as well in 3D with a work plane, then always to ordinary content.
        if (StyleDataEvent.StyleEventType.CHANGED.equals(styleData.getEventType())) {
            StyleData[] datas = styleData.getStyleData();
            List materialDataList = new ArrayList<>();
            List partMaterials = new ArrayList<>();

            if (styleUpdater == null) {
                styleUpdater = new WorkPlaneStyleUpdater();
            }

            for (int i = 0; i < datas.length; i++) {
                if (StyleData.Type.SELECTION_COLOR.equals(datas[i].getType())) {
                    // The scratch list is shared across entries, so it is cleared before each
                    // update to keep one entry's materials from being appended again with the
                    // next.
                    partMaterials.clear();
                    boolean updated = styleUpdater.update(getGuiContext(), currentScene().getTargetAxis(), partMaterials, null);
                    if (updated) {
                        materialDataList.addAll(partMaterials);
                    }
                    // Once true, changed stays true; equivalent to changed |= updated.
                    changed = changed ? true : updated;
                }
            }
            if (changed) {
                if (dimension == 3 && hasWorkPlane) {
                    currentScene().setPartMaterials(materialDataList, WORKPLANE_TAG);
                }
                currentScene().setPartMaterials(materialDataList, NO_TAG);
            }



        }
        return changed;
    }

    private void refreshMaterials() {
        // Applies materials with no preview feature; used after rebuilds and after each handled
        // batch of selection changes.
        applyMaterials(null);
    }

    private void applyMaterials(GeomObjectSelectionFeature feature) {
        // The helper is created on first use, here or in onStyleData, and released only by
        // dispose.
        if (styleUpdater == null) {
            styleUpdater = new WorkPlaneStyleUpdater();
        }
        List partMaterials = new ArrayList<>();
        // Same routing as onStyleData for a single update, optionally with the preview feature
        // from the selection manager; nothing is written when the updater reports no change.
        if (styleUpdater.update(getGuiContext(), currentScene().getTargetAxis(), partMaterials, feature)) {
            if (dimension == 3 && hasWorkPlane) {
                currentScene().setPartMaterials(partMaterials, WORKPLANE_TAG);
            }
            currentScene().setPartMaterials(partMaterials, NO_TAG);
        }
    }

    private boolean isGeomSketch() {
        // Reads a global system flag, unlike the DRAWSKETCH view checks used elsewhere in this
        // class.
        return SystemUtil.isGeomSketch();
    }

    /**
     * Turns selection-manager callbacks into markings on the scene the selection belongs to, using
     * the work-plane tag current at call time.
     */
    private class SelectionHandler implements DrawSelectionListener, DrawSuppressionListener {

        @Override
        public void drawObjectSelectionChanged(DrawObjectSelection drawObjectSelection) {
            // When selection is allowed, each type except FEATURESELECTED marks selected ids and
            // unmarks deselected ones, and valid or invalid objects have Unpickable cleared or
            // set. When blocked, only the Feature1 preview marking is cleared on the object's
            // scene.
            DrawScene drawScene = sceneForObject(drawObjectSelection);
            final String tag = workPlaneTag();

            if (canSelect(getSelectionManager().getSelectionConfig())) {
                // General case of updating all
                for (SelectionModel.SelectionType selectionType : SelectionModel.SelectionType.values()) {
                    if (selectionType != SelectionModel.SelectionType.FEATURESELECTED) {
                        int[] selected = drawObjectSelection.getSelected(selectionType);
                        drawScene.markObjectsUpdate(toMarkingType(selectionType), true, selected, tag);
                        pushInteractiveDrawState(canModifyGeom(), isGeomSketch());
                        int[] deselected = drawObjectSelection.getDeselected(selectionType);
                        // Empty deselection arrays are skipped, while the selected array is passed
                        // even when empty.
                        if (deselected.length > 0) {
                            drawScene.markObjectsUpdate(toMarkingType(selectionType), false, deselected, tag);
                        }
                    }
                }
                if (drawObjectSelection.getValidObjects().length > 0) {
                    drawScene.markObjectsUpdate(SceneGraphObjectEnums.MarkingType.Unpickable, false, drawObjectSelection.getValidObjects(), tag);
                }
                if (drawObjectSelection.getInvalidObjects().length > 0) {
                    drawScene.markObjectsUpdate(SceneGraphObjectEnums.MarkingType.Unpickable, true, drawObjectSelection.getInvalidObjects(), tag);
                }
            } else {
                // unmark preview feature
                drawScene.markAllObjects(SceneGraphObjectEnums.MarkingType.Feature1, false, tag);
            }
        }

        @Override
        public void drawDomainSelectionChanged(DrawDomainSelection affectedDomainSelection) {
            // Each geometry domain in the change is handled separately; allowed selections go
            // through updateMarkings, otherwise Feature1 is cleared on parts of the change's
            // domain type in that domain's scene.
            final String tag = workPlaneTag();
            for (DomainSelectionState domainSelection : affectedDomainSelection.getGeomDomains()) {
                // process the whole selection
                if (canSelect(getSelectionManager().getSelectionConfig())) {
                    updateMarkings(SceneCategoryType.SELECTION, domainSelection, tag);
                } else {
                    sceneForDomain(domainSelection).unmarkAllParts(SceneGraphObjectEnums.MarkingType.Feature1,
                            SceneGraphObjectEnums.Part.partFromDomainType(affectedDomainSelection.getDomainType()), tag);
                }
            }
        }

        @Override
        public void drawObjectSuppressionChanged(DrawObjectSelection drawObjectSelection) {
            // process the whole selection

            if (drawObjectSelection.getSelected(SelectionModel.SelectionType.SELECTED).length > 0) {
                String tag = workPlaneTag();
                DrawScene drawScene = sceneForObject(drawObjectSelection);
                drawScene.markObjectsUpdate(SceneGraphObjectEnums.MarkingType.Suppressed, true, drawObjectSelection.getSelected(SelectionModel.SelectionType.SELECTED), tag);
            }
            if (drawObjectSelection.getDeselected(SelectionModel.SelectionType.SELECTED).length > 0) {
                String tag = workPlaneTag();
                DrawScene drawScene = sceneForObject(drawObjectSelection);
                drawScene.markObjectsUpdate(SceneGraphObjectEnums.MarkingType.Suppressed, false, drawObjectSelection.getDeselected(SelectionModel.SelectionType.SELECTED), tag);
            }

        }

        @Override
        public void drawDomainSuppressionChanged(DrawDomainSelection[] affectedDomainSelections) {
            // Same rule per domain part; the part kind comes from each change's domain type and
            // the object id from each domain state.
            final String tag = workPlaneTag();
            for (DrawDomainSelection affectedDomainSelection : affectedDomainSelections) {
                int domainType = affectedDomainSelection.getDomainType();

                for (DomainSelectionState domainSelection : affectedDomainSelection.getGeomDomains()) {

                    int[] selected = domainSelection.getSelected(SelectionModel.SelectionType.SELECTED);
                    if (selected.length > 0) {
                        sceneForDomain(domainSelection).markPartsUpdate(SceneGraphObjectEnums.MarkingType.Suppressed, true, domainSelection.getObjectId(), SceneGraphObjectEnums.Part.partFromDomainType(domainType), selected, tag);
                    }
                    int[] deselected = domainSelection.getDeselected(SelectionModel.SelectionType.SELECTED);
                    if (deselected.length > 0) {
                        sceneForDomain(domainSelection).markPartsUpdate(SceneGraphObjectEnums.MarkingType.Suppressed, false, domainSelection.getObjectId(), SceneGraphObjectEnums.Part.partFromDomainType(domainType), deselected, tag);
                    }

                }

            }
        }

        @Override
        public void postSelectionChangedHandled() {

            // Materials are refreshed once after a batch of selection changes, unless markings are
            // suspended.
            if (!getSelectionManager().getSelectionConfig().isMarkingsSuspended()) {
                refreshMaterials();
            }
        }

        private boolean canSelect(SelectionSettings config) {
            // Blocks selection markings only when markings are suspended and the model check
            // matches; e.g. suspended with a non-matching model still returns true.
            return !(config.isMarkingsSuspended() && isModelMatch());
        }

        private boolean isModelMatch() {
           // Delegates to WorkPlaneStyleUpdater.isSingleVolumeSequence with the geometry sequence
           // for the current scene's target axis and the view's model.
           return WorkPlaneStyleUpdater.isSingleVolumeSequence(getGuiContext().getModelInfo(currentScene().getTargetAxis()).getGeomSequence(), getGuiContext().getViewModel().getModel());
        }
    }

    public WorkPlaneStyleUpdater getStyleUpdater() {
        // Null before the first style or material update and after dispose.
        return styleUpdater;
    }

    @Override
    protected DrawGeomScene getSelectionScene(DomainSelectionState selection) {
        // Uses the work-plane routing, so a 2D domain maps to the 3D scene while a work plane is
        // active.
        return sceneForDomain(selection);
    }

    @Override
    public DrawGeomScene getDomainScene(int domain) {
        // Unlike getSelectionScene, maps the number straight to its scene with no work-plane
        // redirect.
        return sceneForDimension(domain);
    }
}
