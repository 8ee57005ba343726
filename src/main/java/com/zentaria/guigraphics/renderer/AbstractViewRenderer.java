/*
 * Connects a model view to an on-screen 3D context and keeps the view, the canvas and the toolbar
 * actions in step. The constructor registers the renderer as a context listener, so
 * sceneDisconnected reaches it. Most setters pass the current view to RenderSettingsApplier;
 * camera state moves through ViewCameraSynchronizer. The main path is loadViewSettings: it
 * resolves the view, restores its camera only when needed, applies its settings and then updates
 * each action's checked state. The pair loadedView/changeId records which camera was last loaded
 * and is shared by loadViewSettings, rememberView and storeCameraSettings; subclasses supply
 * getView, tag handling and applyChanges.
 */
package com.zentaria.guigraphics.renderer;

import com.zentaria.graphics.HardcopyOptions;
import com.zentaria.guigraphics.actions.WindowViewAction;
import com.zentaria.guigraphics.views.LightSourceFactory;
import com.zentaria.guigraphics.views.MainAxisView;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.dbimodel.ModelEntity;
import com.zentaria.model.dbimodel.View;
import com.zentaria.model.dbimodel.ViewBase;
import com.zentaria.model.dbimodel.ViewFeature;
import com.zentaria.model.dbimodel.ViewList;
import com.zentaria.model.operations.operationID.PostOperationID;
import com.zentaria.model.operations.operationID.ViewOperationID;
import com.zentaria.nativeutil.data.StyleData;
import com.zentaria.nativeutil.data.StyleDataEvent;
import com.zentaria.renderer.interfaces.IContext3dListener;
import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;
import com.zentaria.renderer.server.canvas.SceneSettingsParameters;
import com.zentaria.renderer.server.scene.SceneLightParameters;
import com.zentaria.util.methods.CsColor;
import com.zentaria.util.methods.FlStringUtil;
import com.zentaria.util.renderer.RenderLogger;
import com.zentaria.widgets.actions.CsAction;
import com.zentaria.widgets.actions.CsActionInfo;
import com.zentaria.widgets.actions.CsActionManager;
import com.zentaria.widgets.recorder.LimitedWidgetRecorder;
import com.zentaria.widgets.recorder.WidgetRecorder;

import java.util.Locale;

/**
 * Base class from which canvas renderer can be derived .
 */
public abstract class AbstractViewRenderer
        implements IContext3dListener
{
    /**
     * Written only by reset and setTagState; setTagState forces it back to false when the tag is
     * null, but only after applyChanges has run.
     */
    protected boolean tagValid = false;
    protected String tag = null;
    protected String parentName;
    protected String childName;
    /**
     * Set only through setCurrentView; nothing in this class reads it.
     */
    protected View currentView = null;
    protected final ICsOnScreenContext3d context;
    protected final MainAxisView axisView;
    /**
     * Receives almost every apply* call together with the view and, for most of them, the
     * main-axis flag.
     */
    protected final RenderSettingsApplier sceneUpdater;
    /**
     * Copies the camera from a view to the canvas in loadViewSettings and from the canvas back to
     * a view in storeCameraSettings.
     */
    private final ViewCameraSynchronizer cameraStore;
    /**
     * The view whose camera was last loaded or remembered. It is compared by identity in
     * isViewChanged and storeCameraSettings, so an equal but different instance counts as a
     * change.
     */
    private ViewBase loadedView = null;
    /**
     * The change id of loadedView's view feature when it was remembered or last saved. It is 0
     * when there is no feature or after reset.
     */
    private int changeId = 0;


    /**
     * Both helpers are built on the same context, so the settings applier and the camera store
     * always act on the canvas this renderer listens to.
     */
    protected AbstractViewRenderer(MainAxisView axis, ICsOnScreenContext3d ctx)
    {
        this.axisView = axis;
        this.context = ctx;
        this.sceneUpdater = new RenderSettingsApplier(ctx);
        this.cameraStore = new ViewCameraSynchronizer(ctx);
        // Registration is the last step, after every final field is assigned, so callbacks cannot
        // see a half-built helper.
        ctx.addContext3dListener(this);
    }


    /**
     * Resets the tag and the loaded view state.
     * Does not set canvas state.
     */
    public void reset(boolean modelClear)
    {
        // Clearing loadedView and changeId makes the next loadViewSettings treat any view as
        // changed and restore its camera. The canvas itself is left untouched.
        this.tag = null;
        this.tagValid = false;
        this.loadedView = null;
        this.changeId = 0;
    }


    protected ViewList<? extends View> getViewList(Model model)
    {
        // The base returns null; callers that use the list must handle that unless a subclass
        // overrides this.
        return null;
    }


    public abstract ViewBase getView();


    protected WidgetRecorder getWidgetRecorder()
    {
        // Uses the desktop's recorder when there is one. Otherwise it uses the shared
        // LimitedWidgetRecorder instance, so callers never get null here.
        if (this.axisView != null && this.axisView.getDesktop() != null)
        {
            return this.axisView.getDesktop().getWidgetRecorder();
        }
        return LimitedWidgetRecorder.getInstance();
    }


    protected CsActionManager getActionManager()
    {
        // Unlike getWidgetRecorder, this has no null guard, so axisView must be non-null.
        return this.axisView.getActionManager();
    }


    //Settings
    public void applyTransparency(boolean visible, boolean updateModel)
    {
        // The applier is called even when getView() returns null. In that case the opacity is also
        // set straight on the canvas at a fixed 0.5, followed by a redraw.
        this.sceneUpdater.applyTransparency(getView(), isMainAxis(), visible, updateModel);
        if (getView() == null)
        {
            this.sceneUpdater.setSceneOpacity(visible, 0.5F);
            this.axisView.renderCanvas();
        }
    }


    public void setOrthographic(boolean on)
    {
        ViewBase v = getView();
        // Projection only applies to 3D views; for 1D or 2D views, or no view, the call does
        // nothing and onCameraChanged is not called.
        if ((v != null) && (v.getViewDim() == 3))
        {
            v.camera().set("projection", on ? "orthographic" : "perspective");
            // touch marks the camera feature as modified before the subclass hook runs.
            v.camera().touch();
            onCameraChanged();
        }
    }


    /**
     * Hook called after the projection changes; the base does nothing.
     */
    protected void onCameraChanged()
    {
    }


    public void setShowMaterial(boolean showMaterial)
    {
        ViewBase view = getView();
        // The property is written only for views of dimension 2 or more that declare it, so other
        // views ignore the call without an error.
        if ((view != null) && (view.getViewDim() >= 2) && (view.hasProperty("showmaterial")))
        {
            view.set("showmaterial", showMaterial);
        }
    }


    public void setShowSelection(boolean showSelection)
    {
        ViewBase view = getView();
        if ((view != null) && (view.getViewDim() >= 2) && (view.hasProperty("showselection")))
        {
            view.set("showselection", showSelection);
        }
    }


    public void clearSelectionStyle()
    {
        // Builds a selection-style event for this axis, fires it through the rendering data event
        // manager and then redraws the canvas.
        StyleDataEvent e = new StyleDataEvent(StyleDataEvent.StyleEventType.SELECTION);

        e.addData(new StyleData(StyleData.Type.SELECTION_COLORS, true)
        {
            // The override ignores its argument and always stores true as the value.
            public void setValid(boolean isValid)
            {
                setValue(Boolean.valueOf(true));
            }
        });
        e.setTargetAxis(this.axisView.getTargetAxis());

        this.axisView.getRenderingDataEventManager().fireStyleEvent(e);

        this.axisView.renderCanvas();
    }


    public void clearMaterialStyle()
    {
        // Same sequence as clearSelectionStyle, but with material colours: an event for this axis,
        // fired and followed by a redraw.
        StyleDataEvent e = new StyleDataEvent(StyleDataEvent.StyleEventType.MATERIAL);

        e.addData(new StyleData(StyleData.Type.MATERIAL_COLORS, true)
        {
            // As in clearSelectionStyle, the value is always set to true whatever isValid is.
            public void setValid(boolean isValid)
            {
                setValue(Boolean.valueOf(true));
            }
        });
        e.setTargetAxis(this.axisView.getTargetAxis());

        this.axisView.getRenderingDataEventManager().fireStyleEvent(e);

        this.axisView.renderCanvas();
    }


    //Settings
    public void applyUnits()
    {
        ViewBase v = getView();
        if (v != null)
        {
            // Without a view the units are not applied at all; there is no canvas-only fallback
            // like the one in applyTransparency.
            this.sceneUpdater.applyUnits(v);
        }
    }


    public void applySceneLight(boolean show, boolean updateModel)
    {
        // With no view, the scene light goes straight to the canvas and the canvas is redrawn.
        this.sceneUpdater.applySceneLight(getView(), isMainAxis(), show, updateModel);
        if (getView() == null)
        {
            this.sceneUpdater.setUseLight(show);
            this.axisView.renderCanvas();
        }
    }


    public void applyXLog(boolean show, boolean updateModel)
    {
        // These one-line setters pass the current view, which may be null, together with the
        // main-axis flag; the applier decides what a null view means.
        this.sceneUpdater.applyXLog(getView(), isMainAxis(), show, updateModel);
    }


    public void applyYLog(boolean show, boolean updateModel)
    {
        this.sceneUpdater.applyYLog(getView(), isMainAxis(), show, updateModel);
    }


    public void applyYSecLog(boolean show, boolean updateModel)
    {
        this.sceneUpdater.applyYSecLog(getView(), isMainAxis(), show, updateModel);
    }


    public void applyWireframe(boolean show, boolean updateModel)
    {
        this.sceneUpdater.applyWireframe(getView(), isMainAxis(), show, updateModel);
    }


    public void applyRenderMesh(boolean show, boolean updateModel)
    {
        this.sceneUpdater.applyRenderMesh(getView(), isMainAxis(), show, updateModel);
    }


    protected boolean isMainAxis()
    {
        // Passed to the applier so it can treat the main GUI axis differently from secondary axes.
        return this.axisView.isMainGuiAxis();
    }


    public void applyShowAxisOrientation(boolean show, boolean updateModel)
    {
        // These three setters do not pass the main-axis flag, unlike the other apply* methods.
        this.sceneUpdater.applyShowAxisOrientation(getView(), show, updateModel);
    }


    public void applyCanvasGrid(boolean show, boolean updateModel)
    {
        this.sceneUpdater.applyShowGrid(getView(), show, updateModel);
    }


    public void applyCanvasLabels(boolean show, boolean updateModel)
    {
        this.sceneUpdater.applyShowLabels(getView(), show, updateModel);
    }


    public void applyWorkPlaneClip(boolean show, boolean updateModel)
    {
        // Reads the same flag as isMainAxis() directly from axisView.
        this.sceneUpdater.applyWorkPlaneClip(getView(), this.axisView.isMainGuiAxis(), show, updateModel);
    }


    public void setCanvasLight(boolean set)
    {
        // Affects only the canvas setting; the view's properties are not changed.
        this.sceneUpdater.setUseLight(set);
    }


    public void refreshLight()
    {
        // With no view, applyLight takes its fallback branch: the scene-light action is checked
        // and lighting is turned on.
        applyLight(getView());
    }


    private void applyLight(ViewBase view)
    {
        // A 3D view has its lighting copied into the shared SceneLightParameters; other dimensions
        // return early. A null view falls through to the fallback branch below.
        if (view != null)
        {
            int dim = view.getViewDim();
            if (dim != 3)
            {
                return;
            }
            SceneLightParameters sceneP = this.axisView.getSceneGraphManager().getSceneLightParameters();
            if (sceneP == null)
            {
                return;
            }
            // The lock is held across every write and released in finally, so an exception (for
            // example from ViewOperationID.valueOf) never leaves the parameters locked.
            sceneP.lock();
            try
            {
                if (view.hasProperty("totlightintensity"))
                {
                    // Each scene-wide value is copied only when the view declares it; otherwise
                    // the current value in the parameters stays.
                    sceneP.setTotalLightSourceIntensity((float) view.getDouble("totlightintensity"));
                }
                if (view.hasProperty("totambient"))
                {
                    sceneP.setAmbientIntensity((float) view.getDouble("totambient"));
                }
                if (view.hasProperty("customambientcolor"))
                {
                    sceneP.setGlobalAmbientColor(new CsColor(view.getDoubleArray("customambientcolor")));
                }

                // Lights are numbered in tag order and capped by the renderer's capacity. For
                // example, 5 light tags and 4 slots fill slots 0 to 3 and drop the fifth. With 3
                // tags and 8 slots, the loop below clears slots 3 to 7.
                String[] lightPropNames = view.light().tags();
                int maxNrOfLights = this.axisView.getRenderer().getRendererInfo().getNumberOfLights();
                int n = Math.min(lightPropNames.length, maxNrOfLights);
                for (int i = 0; i < n; i++)
                {
                    ViewFeature l = view.light().get(lightPropNames[i]);
                    // The feature's operation id is upper-cased with the English locale so that
                    // the uppercasing does not depend on the default locale. An id that matches no
                    // enum constant throws IllegalArgumentException.
                    ViewOperationID type = ViewOperationID.valueOf(
                            l.getOperationID().toUpperCase(Locale.ENGLISH));
                    boolean marked = isLightMarked(l);
                    // Markers are turned on when any light is marked; this loop never turns them
                    // off.
                    if (marked)
                    {
                        this.axisView.setRenderLightMarkers(true);
                    }
                    // An operation type not listed here leaves slot i as it was.
                    switch (type)
                    {
                        case DIRECTIONALLIGHT:
                            sceneP.setLightSource(i, LightSourceFactory.createDirectionalLight(l, marked));
                            break;
                        case POINTLIGHT:
                            sceneP.setLightSource(i, LightSourceFactory.createPointLight(l, marked));
                            break;
                        case SPOTLIGHT:
                            sceneP.setLightSource(i, LightSourceFactory.createSpotLight(l, marked));
                            break;
                        case HEADLIGHT:
                            sceneP.setLightSource(i, LightSourceFactory.createHeadLight(l, marked));
                            break;
                    }
                }
                for (int i = n; i < maxNrOfLights; i++)
                {
                    // Clearing the slots above the view's light count stops lights from an earlier
                    // view from staying in the scene.
                    sceneP.setLightSource(i, null);
                }
            }
            finally
            {
                sceneP.release();
            }
        }
        else
        {
            // No view: the scene-light action, if registered, is checked; the context gets fresh
            // settings with only lighting on; and the axis view sets up its light.
            if (this.getActionManager().hasAction(new CsActionInfo("scenelight")))
                this.getActionManager().getAction(new CsActionInfo("scenelight")).setSelected(true);
            SceneSettingsParameters settings = new SceneSettingsParameters();
            settings.setUseLight(true);
            this.context.setSceneSettings(settings);
            this.axisView.setLight();
        }
    }


    protected boolean isLightMarked(ViewFeature light)
    {
        // Hook deciding whether a light gets a marker; the base marks none.
        return false;
    }


    public void refreshView()
    {
        // Not forced, so the camera is restored only if the view changed since it was last
        // remembered.
        loadViewSettings(getView(), false);
    }


    protected void loadWorkplaneSettings(ViewBase view)
    {
        if (view != null)
        {
            // Logs the view and the target axis, then applies only the workplane settings. The
            // camera and the actions are not touched.
            RenderLogger.log(RenderLogger.ContentType.VIEW, "loadWorkplaneViewSettingToCanvas",
                    new Object[] { view.getTag(), view.getType(), this.context.getTargetAxis(), view.getObjectID() });

            this.sceneUpdater.applyWorkPlaneSettings(view);
        }
    }


    protected void loadViewSettings(ViewBase view, boolean forceRestoreCamera)
    {
        // A null view is ignored before logging, so none of the steps below ever sees null.
        if (view == null)
        {
            return;
        }
        RenderLogger.log(RenderLogger.ContentType.VIEW,
                "loadViewSettingsToCanvas",
                new Object[] {
                        view.getTag(),
                        view.getType(),
                        view.getObjectID(),
                        this.context.getTargetAxis() });

        // All later steps use the resolved view. That includes rememberView, so loadedView holds
        // the resolved instance, not the argument.
        view = resolveView(view);

        // The rotation-centre lock is applied before the camera is restored.
        applyRotationLock(view);

        // The camera is restored when forced, when a different or changed view arrives, or always
        // for views whose operation id is in the built-in plot-group list. For any other view that
        // is loaded again unchanged, the canvas camera is kept.
        if (forceRestoreCamera || isViewChanged(view)
                || FlStringUtil.contains(PostOperationID.BUILTIN_VIEW_PLOTGROUPS, view.getOperationID()))
        {
            this.cameraStore.loadCameraToCanvas(view, forceRestoreCamera);
            // Remembering right after loading makes the next call with the same unchanged view
            // skip the camera restore.
            rememberView(view);
        }

        // The settings and the action states are refreshed on every call, whether or not the
        // camera was restored.
        this.sceneUpdater.applyViewSettings(view);

        applyViewOptions(view);
    }


    protected ViewBase resolveView(ViewBase view)
    {
        return view;
    }


    private static int changeIdOf(ViewBase view)
    {
        // A view without a camera feature yields 0, the same as the reset state.
        ViewFeature viewFeature = ViewCameraSynchronizer.getViewFeature(view);
        return viewFeature != null ? viewFeature.getChangeId() : 0;
    }


    private boolean isViewChanged(ViewBase view)
    {
        // True when there is no view, a different instance, or a change id differing from the
        // remembered one. For example, loading view A with id 7 and then A again with id 7 gives
        // false; A with id 8 gives true.
        return (view == null) || (view != this.loadedView) ||
                (changeIdOf(view) != this.changeId);
    }


    protected void rememberView(ViewBase view)
    {
        this.loadedView = view;
        this.changeId = changeIdOf(this.loadedView);
        // Clears the canvas properties marked as changed by the user on the remembered view's
        // feature, when the view has one.
        ViewFeature gui = ViewCameraSynchronizer.getViewFeature(view);
        if (gui != null)
        {
            gui.clearCanvasPropsChangedByUser();
        }
    }


    @Override
    public void sceneDisconnected()
    {
        // Forgetting the loaded view means that after a reconnection the next loadViewSettings
        // restores the camera again.
        rememberView(null);
    }


    private void applyRotationLock(ViewBase view)
    {
        // Only 3D views that declare the property change the lock; otherwise the applier keeps its
        // current lock state.
        if ((view != null) && (view.getViewDim() == 3) && (view.hasProperty("rotcenlocked")))
        {
            this.sceneUpdater.setRotationCenterLocked(view.getBoolean("rotcenlocked"));
        }
    }


    private void applyViewOptions(ViewBase view)
    {
        // 1D views get no option handling. 2D and 3D views update the checked state of each
        // registered action from the view's properties; missing actions are skipped.
        if (view.getViewDim() == 1)
        {

        }
        else if (view.getViewDim() == 2)
        {
            // Wireframe is always turned off for 2D views, whatever the view stores.
            this.sceneUpdater.setRenderWireframe(false);

            CsActionManager manager = getActionManager();

            CsAction actionXLog = manager.hasAction(new CsActionInfo("xlog"))
                    ? manager.getAction(new CsActionInfo("xlog")) : null;
            CsAction actionYLog = manager.hasAction(new CsActionInfo("ylog"))
                    ? manager.getAction(new CsActionInfo("ylog")) : null;
            CsAction actionSelectionColors = manager.hasAction(new CsActionInfo(WindowViewAction.Type.SHOWSELECTIONCOLORS.getActionName()))
                    ? manager.getAction(new CsActionInfo(WindowViewAction.Type.SHOWSELECTIONCOLORS.getActionName())) : null;
            CsAction actionMaterialColors = manager.hasAction(new CsActionInfo(WindowViewAction.Type.SHOWMATERIALCOLORS.getActionName()))
                    ? manager.getAction(new CsActionInfo(WindowViewAction.Type.SHOWMATERIALCOLORS.getActionName())) : null;
            CsAction actionRenderMesh = null;
            // This looks the action up by its name string, whereas most lookups here use a
            // CsActionInfo.
            if (manager.hasAction("rendermesh"))
            {
                actionRenderMesh = manager.getAction("rendermesh");
            }

            // Recording is paused so that the setSelected calls below are not recorded as user
            // actions; the finally block turns it back on.
            boolean widgetRecord = getWidgetRecorder().isRecording();
            if (widgetRecord)
            {
                getWidgetRecorder().setRecording(false);
            }
            try
            {
                // Defaults used when the view lacks the property: both log axes off, grid on.
                boolean logX = false;
                boolean logY = false;
                boolean showGrid = true;
                if (view.hasProperty("xlog"))
                {
                    logX = view.getBoolean("xlog");
                }
                if (view.hasProperty("ylog"))
                {
                    logY = view.getBoolean("ylog");
                }
                if (view.hasProperty("showgrid"))
                {
                    showGrid = view.getBoolean("showgrid");
                }
                if ((actionRenderMesh != null) && (view.hasProperty("rendermesh")))
                {
                    boolean on = view.getBoolean("rendermesh");
                    actionRenderMesh.setSelected(on);

                    // In 2D the scene graph's mesh flag changes only when both the action and the
                    // property exist.
                    this.axisView.getSceneGraphManager().setRenderMesh(on);
                }
                if (actionXLog != null)
                {
                    actionXLog.setSelected(logX);
                }
                if (actionYLog != null)
                {
                    actionYLog.setSelected(logY);
                }
                if (manager.hasAction(new CsActionInfo("ylogsec")))
                {
                    CsAction action = manager.getAction(new CsActionInfo("ylogsec"));
                    // The action is checked only when the property exists and is true. It is shown
                    // only when the view has two y-axes.
                    action.setSelected((view.hasProperty("ylogsec")) && (view.getBoolean("ylogsec")));
                    action.setVisible((view.hasProperty("twoyaxes")) && (view.getBoolean("twoyaxes")));
                }
                if (manager.hasAction("rendergrid"))
                {
                    // Both grid actions follow the same showGrid value.
                    manager.getAction("rendergrid").setSelected(showGrid);
                }
                if (manager.hasAction("renderdiagramgrid"))
                {
                    manager.getAction("renderdiagramgrid").setSelected(showGrid);
                }
                if ((view.hasProperty("showlabels")) && (manager.hasAction("renderdiagramlabels")))
                {
                    manager.getAction("renderdiagramlabels").setSelected(view.getBoolean("showlabels"));
                }
                if ((actionSelectionColors != null) && (view.hasProperty("showselection")))
                {
                    actionSelectionColors.setSelected(view.getBoolean("showselection"));
                }
                if ((actionMaterialColors != null) && (view.hasProperty("showmaterial")))
                {
                    actionMaterialColors.setSelected(view.getBoolean("showmaterial"));
                }
            }
            finally
            {
                // Only a recorder that was recording is turned back on; one that was off stays
                // off.
                if (widgetRecord)
                {
                    getWidgetRecorder().setRecording(widgetRecord);
                }
            }
        }
        else if (view.getViewDim() == 3)
        {
            CsActionManager manager = getActionManager();

            CsAction actionTransparency = manager.hasAction(new CsActionInfo(WindowViewAction.Type.TRANSPARENCY.getActionName()))
                    ? manager.getAction(new CsActionInfo(WindowViewAction.Type.TRANSPARENCY.getActionName())) : null;
            CsAction actionSceneLight = manager.hasAction(new CsActionInfo(WindowViewAction.Type.SCENELIGHT.getActionName()))
                    ? manager.getAction(new CsActionInfo(WindowViewAction.Type.SCENELIGHT.getActionName())) : null;
            CsAction actionOrthoProjection = manager.hasAction(new CsActionInfo(WindowViewAction.Type.ORTHOGRAPHIC_PROJECTION.getActionName()))
                    ? manager.getAction(new CsActionInfo(WindowViewAction.Type.ORTHOGRAPHIC_PROJECTION.getActionName())) : null;
            CsAction actionSelectionColors = manager.hasAction(new CsActionInfo(WindowViewAction.Type.SHOWSELECTIONCOLORS.getActionName()))
                    ? manager.getAction(new CsActionInfo(WindowViewAction.Type.SHOWSELECTIONCOLORS.getActionName())) : null;

            CsAction actionMaterialColors = manager.hasAction(new CsActionInfo(WindowViewAction.Type.SHOWMATERIALCOLORS.getActionName()))
                    ? manager.getAction(new CsActionInfo(WindowViewAction.Type.SHOWMATERIALCOLORS.getActionName())) : null;

            CsAction actionWorkplaneClipPlane = manager.hasAction(new CsActionInfo("workplaneclipplane"))
                    ? manager.getAction(new CsActionInfo("workplaneclipplane")) : null;


            CsAction actionRenderWireframe = null;
            CsActionInfo infoRenderWireframe = new CsActionInfo("renderwireframe");
            if (manager.hasAction(infoRenderWireframe))
            {
                actionRenderWireframe = manager.getAction(infoRenderWireframe);
            }

            CsAction actionRenderMesh = null;
            if (manager.hasAction("rendermesh"))
            {
                actionRenderMesh = manager.getAction("rendermesh");
            }

            CsAction actionRenderGrid = null;
            CsActionInfo infoRenderGrid = new CsActionInfo("rendergridbox");
            if (manager.hasAction(infoRenderGrid))
            {
                actionRenderGrid = manager.getAction(infoRenderGrid);
            }
            CsAction actionRenderAxisIndicator = null;
            CsActionInfo infoRenderAxisIndicator = new CsActionInfo("renderaxisorientation");
            if (manager.hasAction(infoRenderAxisIndicator))
            {
                actionRenderAxisIndicator = manager.getAction(infoRenderAxisIndicator);
            }


            // Mesh rendering defaults to on when the view does not declare it.
            boolean showMesh;
            if (view.hasProperty("rendermesh"))
            {
                showMesh = view.getBoolean("rendermesh");
            }
            else
            {
                showMesh = true;
            }
            // The mesh flag reaches the scene graph even when no rendermesh action is registered;
            // the action block below sets it again.
            this.axisView.getSceneGraphManager().setRenderMesh(showMesh);

            boolean wireframe = view.getBoolean("renderwireframe");

            // Unlike 2D, the view's own wireframe value is applied to the canvas.
            this.sceneUpdater.setRenderWireframe(wireframe);

            // Lighting is applied before recording is paused, and for a non-null view it does not
            // touch any action.
            applyLight(view);

            boolean widgetRecord = getWidgetRecorder().isRecording();
            if (widgetRecord)
            {
                getWidgetRecorder().setRecording(false);
            }
            try
            {
                if (actionTransparency != null)
                {
                    actionTransparency.setSelected(view.getBoolean("transparency"));
                }
                if (actionSceneLight != null)
                {
                    actionSceneLight.setSelected(view.getBoolean("scenelight"));
                }
                if ((actionOrthoProjection != null) && (view.getViewDim() == 3))
                {
                    // Checked only when the camera's projection string is exactly orthographic;
                    // any other value unchecks it.
                    actionOrthoProjection.setSelected(view.camera().getString("projection").equals("orthographic"));
                }
                if (actionRenderWireframe != null)
                {
                    actionRenderWireframe.setSelected(wireframe);
                }

                if (actionRenderMesh != null)
                {
                    actionRenderMesh.setSelected(showMesh);
                    this.axisView.getSceneGraphManager().setRenderMesh(showMesh);
                }
                if (actionRenderGrid != null)
                {
                    actionRenderGrid.setSelected(view.getBoolean("showgrid"));
                }
                if (actionRenderAxisIndicator != null)
                {
                    actionRenderAxisIndicator.setSelected(view.getBoolean("showaxisorientation"));
                }
                if ((actionSelectionColors != null) && (view.hasProperty("showselection")))
                {
                    actionSelectionColors.setSelected(view.getBoolean("showselection"));
                }
                if ((actionMaterialColors != null) && (view.hasProperty("showmaterial")))
                {
                    actionMaterialColors.setSelected(view.getBoolean("showmaterial"));
                }
                if ((actionWorkplaneClipPlane != null) && (view.hasProperty("workplaneclip")))
                {
                    actionWorkplaneClipPlane.setSelected(view.getBoolean("workplaneclip"));
                }
            }
            finally
            {
                if (widgetRecord)
                {
                    getWidgetRecorder().setRecording(widgetRecord);
                }
            }
        }
    }


    protected void storeCameraSettings(ViewBase v, boolean force)
    {
        // Nothing is saved without a view, when the context says the camera is not synced, or for
        // a view marked locked.
        if (v == null)
        {
            return;
        }
        if (!this.context.isCameraSynced())
        {
            return;
        }

        if ((v.hasProperty("locked")) && (v.getBoolean("locked")))
        {
            RenderLogger.log(RenderLogger.ContentType.VIEW,
                    "Skip store CameraSetting of locked view",
                    new Object[] {
                            v.getTag() + v.getType(),
                            v.getObjectID(),
                            this.context.getTargetAxis() });
            return;
        }
        RenderLogger.log(RenderLogger.ContentType.VIEW,
                "Store CameraSetting of view:",
                new Object[] {
                        v.getTag(),
                        v.getType(),
                        v.getObjectID(),
                        this.context.getTargetAxis() });
        // Unless forced, only the view whose camera was loaded gets the canvas camera. This stops
        // the camera of one view from being written into another.
        if ((force) || (v == this.loadedView))
        {
            if (this.cameraStore.saveCamera(v.getModel(), v))
            {
                // A forced save into a view other than the loaded one is logged with both views
                // and the axis.
                if ((v != this.loadedView) && (this.loadedView != null))
                {
                    RenderLogger.log(RenderLogger.ContentType.VIEW,
                            "Loaded view and store view are not the same",
                            new Object[] {
                                    this.loadedView.getTag(),
                                    this.loadedView.getType(),
                                    this.loadedView.getObjectID(),
                                    v.getTag(),
                                    v.getType(),
                                    v.getObjectID(),
                                    this.context.getTargetAxis() });
                }
                // After a successful save the loaded view's change id is taken again, so the save
                // alone does not make isViewChanged report a change on the next load.
                this.changeId = changeIdOf(this.loadedView);
            }
        }
    }


    public HardcopyOptions createImage(int widthPixels, int heightPixels)
    {
        // The image options are built at 96 dpi for the given pixel size.
        HardcopyOptions options = new HardcopyOptions(widthPixels, heightPixels, 96);
        ViewBase v = getView();
        if ((v != null) && (v.getViewDim() == 3))
        {
            // For 3D views the grid labels follow the showgrid flag, as does the grid itself;
            // other views keep the defaults.
            options.setRenderGrid(v.getBoolean("showgrid"));
            options.setRenderGridLabels(v.getBoolean("showgrid"));
            options.setRenderAxisOrientation(v.getBoolean("showaxisorientation"));
        }
        return options;
    }


    public abstract void refreshCanvas();


    protected void applyDefaultView(ViewBase v)
    {
        if (v != null)
        {
            // Settings load without forcing a camera restore. For 3D views the default 3D
            // orientation is then applied on top.
            loadViewSettings(v, false);
            if (v.getViewDim() == 3)
            {
                this.context.viewDefault3d();
            }
        }
        // Zooming to extents happens on every call, even when v is null.
        this.context.zoomToExtents();
    }


    protected abstract ViewResolver createViewResolver();


    public abstract void setTag(String tag, boolean valid);


    public void setCurrentView(View entity)
    {
        this.currentView = entity;
    }


    public void setNames(String parentName, String childName)
    {
        this.parentName = parentName;
        this.childName = childName;
    }


    public void setTagWithUpdate(String tag, boolean valid)
    {
        setTagState(tag, valid, true);
    }


    public void setTagState(String tag, boolean valid, boolean forceUpdate)
    {
        // Tag and validity are stored before applyChanges runs, so the subclass sees the new
        // values.
        this.tag = tag;
        this.tagValid = valid;
        if (forceUpdate)
            applyChanges();
        // A null tag clears validity only after applyChanges, so during that call tagValid may be
        // true with a null tag.
        if (tag == null)
            this.tagValid = false;
    }


    protected String getTagValue()
    {
        return this.tag;
    }


    public String getViewTag()
    {
        ViewBase view = getView();
        if (view != null)
        {
            return view.getTag();
        }
        else
        {
            return null;
        }
    }


    public void makeCurrent(View view)
    {
        // Only views of non-local models are marked global-current and current; views of local
        // models are left as they are. The view must be non-null.
        if (!view.getModel().isLocalModel())
        {
            view.setGlobalcurrent(true);
            view.setCurrent(true);
        }
    }


    public final boolean isNewView()
    {
        // False when there is no view; otherwise the view's own new flag.
        ViewBase view = getView();
        if (view == null)
        {
            return false;
        }
        else
        {
            return view.isNew();
        }
    }


    public abstract void updateView();


    protected abstract void applyChanges();


    public ViewBase resolveEntityView(ViewBase defaultView, ModelEntity entity)
    {
        // The base ignores the entity and returns the default view.
        return defaultView;
    }


    public abstract void refreshScene();
}
