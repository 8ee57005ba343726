/*
 * Carries view display settings to a 3D on-screen rendering context, either by writing them into a
 * view object or by sending parameter objects straight to the context. The apply* toggles choose a
 * route. With no view, or when the value is not from the model, the matching set* method changes
 * the context at once. Otherwise the value is written into the view: through set when updateModel
 * is true, through safeSetLocalProperty when not, and only for the view dimensions the setting is
 * checked against. applyViewSettings reads a whole view and dispatches by dimension to build
 * scene, axis and canvas settings. Canvas parameters are always edited between lock and release on
 * the object the context returns.
 */
package com.zentaria.guigraphics.renderer;

import com.zentaria.model.dbimodel.ViewBase;
import com.zentaria.model.dbimodel.ViewFeature;
import com.zentaria.model.operations.operationID.PostOperationID;
import com.zentaria.model.operations.operationID.ViewOperationID;
import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;
import com.zentaria.renderer.server.canvas.AxisSettings1d;
import com.zentaria.renderer.server.canvas.AxisSettings2d;
import com.zentaria.renderer.server.canvas.AxisSettingsLog;
import com.zentaria.renderer.server.canvas.AxisSettingsWorkPlane;
import com.zentaria.renderer.server.canvas.Canvas3dSettingsParameters;
import com.zentaria.renderer.server.canvas.RenderMask;
import com.zentaria.renderer.server.canvas.SceneSettingsParameters;
import com.zentaria.util.renderer.RenderLogger;

public class RenderSettingsApplier {

  /**
   * Target of every scene, axis, render-mask and canvas update; only applyTransparency tests it
   * for null before use.
   */
  private final ICsOnScreenContext3d context;

  RenderSettingsApplier(ICsOnScreenContext3d context) {
    this.context = context;
  }

  // With a model-backed view the setting is stored in the view; otherwise it is applied to the context directly
  void applyTransparency(ViewBase v, boolean fromModel, boolean renderInTransparency, boolean updateModel) {
    // A null context ends the call before the view is touched, so nothing is stored in the view
    // either.
    if (context == null) {
      return;
    }
    // The direct path always uses a fixed alpha of 0.5 when enabled; the view's own "alpha"
    // property is only read by apply3dSettings.
    if (v == null || !fromModel) {
      setSceneOpacity(renderInTransparency, 0.5F);
    }
    else if (v.getViewDim() == 3) {
      if (updateModel) {
        v.set("transparency", renderInTransparency);
      }
      else {
        v.safeSetLocalProperty("transparency", renderInTransparency);
      }
    }
  }

  public void setSceneOpacity(boolean enable, float alpha) {
    SceneSettingsParameters param = new SceneSettingsParameters();
    // Disabling ignores alpha and forces full opacity, so setSceneOpacity(false, 0.3F) sends a
    // global opacity of 1.
    if (enable) {
      param.setGlobalOpacity(alpha);
    }
    else {
      param.setGlobalOpacity(1);
    }
    context.setSceneSettings(param);
  }

  public void applyUnits(ViewBase v) {
    Canvas3dSettingsParameters cp = context.getCanvas3dSettingsParameters();
    cp.lock();
    String[] units = v.getAxisUnits();
    // A null units array hides units but does not clear the units previously set on the canvas
    // parameters.
    boolean showUnits = units != null;
    cp.setShowUnits(showUnits);
    if (showUnits) {
      cp.setUnits(units);
    }
    cp.release();
  }

  void applySceneLight(ViewBase v, boolean fromModel, boolean useSceneLight, boolean updateModel) {
    if (v == null || !fromModel) {
      setUseLight(useSceneLight);
    }
    else if (v.getViewDim() == 3) {
      if (updateModel) {
        v.set("scenelight", useSceneLight);
      }
      else {
        v.safeSetLocalProperty("scenelight", useSceneLight);
      }
    }
  }

  public void setUseLight(boolean useLight) {
    SceneSettingsParameters param = new SceneSettingsParameters();
    param.setUseLight(useLight);
    context.setSceneSettings(param);
  }

  void applyXLog(ViewBase v, boolean fromModel, boolean logScale, boolean updateModel) {
    if (v == null || !fromModel) {
      setXLog(logScale);
    }
    else if (v.getViewDim() == 2) {
      if (updateModel) {
        v.set("xlog", logScale);
      }
      else {
        v.safeSetLocalProperty("xlog", logScale);
      }
    }
  }

  public void setXLog(boolean isLogScale) {
    AxisSettingsLog settings = new AxisSettingsLog();
    settings.setXLog(isLogScale);
    // The axis settings are sent before zoomToExtents, so the refit uses the new scale.
    this.context.setAxisSettings(settings);
    this.context.zoomToExtents();
  }

  void applyYLog(ViewBase v, boolean fromModel, boolean logScale, boolean updateModel) {
    if (v == null || !fromModel) {
      setYLog(logScale);
    }
    else if (v.getViewDim() == 2) {
      if (updateModel) {
        v.set("ylog", logScale);
      }
      else {
        v.safeSetLocalProperty("ylog", logScale);
      }
    }
  }

  /**
   * Same routing as applyYLog but for the secondary Y axis, stored under "ylogsec", the key
   * apply2dSettings reads.
   */
  void applyYSecLog(ViewBase v, boolean fromModel, boolean logScale, boolean updateModel) {
    if (v == null || !fromModel) {
      setYSecLog(logScale);
    }
    else if (v.getViewDim() == 2) {
      if (updateModel) {
        v.set("ylogsec", logScale);
      }
      else {
        v.safeSetLocalProperty("ylogsec", logScale);
      }
    }
  }

  public void setYSecLog(boolean isLogScale) {
    AxisSettingsLog settings = new AxisSettingsLog();
    settings.setYSecLog(isLogScale);
    this.context.setAxisSettings(settings);
    this.context.zoomToExtents();
  }

  public void setYLog(boolean isLogScale) {
    AxisSettingsLog settings = new AxisSettingsLog();
    settings.setYLog(isLogScale);
    this.context.setAxisSettings(settings);
    this.context.zoomToExtents();
  }

  void applyWireframe(ViewBase v, boolean fromModel, boolean wireFrame, boolean updateModel) {
    if (v == null || !fromModel) {
      setRenderWireframe(wireFrame);
    }
    else if (v.getViewDim() == 3) {
      if (updateModel) {
        v.set("renderwireframe", wireFrame);
      }
      else {
        v.safeSetLocalProperty("renderwireframe", wireFrame);
      }
    }
  }

  public void setRenderWireframe(boolean wireframe) {
    // Wireframe goes through the render mask rather than scene settings; false selects FILLED
    // mode.
    if (wireframe) {
      context.renderMask().setRenderMode(RenderMask.RenderMode.WIREFRAME);
    }
    else {
      context.renderMask().setRenderMode(RenderMask.RenderMode.FILLED);
    }
  }

  void applyRenderMesh(ViewBase v, boolean fromModel, boolean showMesh, boolean updateModel) {
    // There is no direct context path here: without a model-backed view the call does nothing.
    // Unlike the other toggles it stores the value for both 2D and 3D views.
    if (v == null || !fromModel) {
      return;
    }
    else if (v.getViewDim() >= 2) {
      if (updateModel) {
        v.set("rendermesh", showMesh);
      }
      else {
        v.safeSetLocalProperty("rendermesh", showMesh);
      }
    }
  }

  void applyWorkPlaneClip(ViewBase v, boolean fromModel, boolean workPlaneClip, boolean updateModel) {
    if (v == null || !fromModel) {
      setWorkPlaneClip(workPlaneClip);
    }
    else if (v.getViewDim() == 3) {
      if (updateModel) {
        v.set("workplaneclip", workPlaneClip);
      }
      else {
        v.safeSetLocalProperty("workplaneclip", workPlaneClip);
      }
    }
  }

  public void setWorkPlaneClip(boolean workPlaneClip) {
    Canvas3dSettingsParameters cp = context.getCanvas3dSettingsParameters();
    cp.lock();
    cp.setWorkPlaneClipPlane(workPlaneClip);
    cp.release();
  }

  /**
   * Apply viewpoint settings to the Context
   */
  public void applyViewSettings(ViewBase view) {
    // A null view, or a dimension other than 1, 2 or 3, leaves the context unchanged.
    if (view == null) {
      return;
    }
    int viewDim = view.getViewDim();
    if (viewDim == 1) {
      apply1dSettings(view);
    }
    else if (viewDim == 2) {
      apply2dSettings(view);
    }
    else if (viewDim == 3) {
      apply3dSettings(view);
    }
  }

  private void apply1dSettings(ViewBase view) {
    if (view == null || view.getViewDim() != 1) {
      return;
    }

    final SceneSettingsParameters param = new SceneSettingsParameters();

    // 1D views always render without lighting and fully opaque, whatever the view holds.
    param.setUseLight(false);
    // A missing property counts as false, because hasProperty is checked before getBoolean.
    param.setShowLabels(
        view.hasProperty("showlabels") && view.getBoolean("showlabels"));
    param.setShowLineDirections(
        view.hasProperty("showDirections") && view.getBoolean("showDirections"));
    param.setGlobalOpacity(1);

    context.setSceneSettings(param);

    AxisSettings1d axis = new AxisSettings1d();

    if (view.axis().hasProperty("xextra")) {
      axis.setExtraX(view.axis().getDoubleArray("xextra"));
    }
    // Spacing is read only when "manualgrid" is true; otherwise the axis uses automatic spacing.
    boolean useDefaultSpacing = !view.axis().getBoolean("manualgrid");
    axis.setAutoSpacing(useDefaultSpacing);
    if (!useDefaultSpacing) {
      axis.setXSpacing(view.axis().getDouble("xspacing"));
    }

    context.setAxisSettings(axis);

    Canvas3dSettingsParameters cp = context.getCanvas3dSettingsParameters();
    cp.lock();

    String[] units = view.getAxisUnits();
    boolean showUnits = units != null;
    cp.setShowUnits(showUnits);
    if (showUnits) {
      cp.setUnits(units);
    }

    // Grid and axis are always shown for 1D views; there is no "showgrid" check here.
    cp.setShowGrid(true);
    cp.setShowAxis(true);
    cp.release();
  }

  private void apply2dSettings(ViewBase view) {
    if (view == null || view.getViewDim() != 2) {
      return;
    }

    RenderLogger.log(
        RenderLogger.ContentType.VIEW, "Load 2DCommonSetting of view",
        view.getTag(), view.getOperationID(), view.getObjectID(),
        context.getTargetAxis());

    SceneSettingsParameters param = new SceneSettingsParameters();
    param.setUseLight(false);
    param.setShowLabels(
        view.hasProperty("showlabels") && view.getBoolean("showlabels"));
    param.setShowPhysicsMarkers(true);
    param.setShowLineDirections(
        view.hasProperty("showDirections") && view.getBoolean("showDirections"));
    param.setGlobalOpacity(1);
    context.setSceneSettings(param);

    // Only the generic branch below assigns units, so diagram, polar, Smith and plot-group views
    // end with units hidden.
    String[] axisUnits = null; // to be set again

    AxisSettings2d axis = new AxisSettings2d();
    ViewFeature axisFeature = view.axis();

    // Diagram views skip the whole block and send an AxisSettings2d with nothing set on it.
    if (!ViewOperationID.DIAGRAMVIEW.toString()
        .equalsIgnoreCase(view.getOperationID())) {
      // The diagram check ignores case, while the group checks below compare case-sensitively.
      if (PostOperationID.POLARGROUP.toString().equals(view.getOperationID())) {
        // Polar Plot

        boolean useDefaultSpacing = !axisFeature.getBoolean("manualgrid");
        // Any value other than "degrees" in any case, including null, gives false.
        boolean inDeg =
            "degrees".equalsIgnoreCase(axisFeature.getString("angularunit"));
        boolean polarAxisAngleCCW = "ccw".equalsIgnoreCase(
            axisFeature.getString("rotdir"));
        boolean symangle = axisFeature.getBoolean("symmetricangle");
        String deg = axisFeature.getString("zeroangle");
        // Maps the "zeroangle" option to degrees: left 180, right 0, up 90, down 270. Any other
        // value throws IllegalArgumentException after the scene settings were already sent but
        // before axis or canvas settings are applied.
        int zeroAngle = 0;
        if ("left".equalsIgnoreCase(deg)) {
          zeroAngle = 180;
        }
        else if ("right".equalsIgnoreCase(deg)) {
          zeroAngle = 0;
        }
        else if ("up".equalsIgnoreCase(deg)) {
          zeroAngle = 90;
        }
        else if ("down".equalsIgnoreCase(deg)) {
          zeroAngle = 270;
        }
        else {
          throw new IllegalArgumentException(
              "Wrong polar axis zero angle option");
        }

        axis.setAutoSpacing(useDefaultSpacing);
        if (!useDefaultSpacing) {
          // Radial spacing fills the X slot and angular spacing the Y slot of the 2D axis
          // settings.
          axis.setXSpacing(axisFeature.getDouble("rspacing"));
          axis.setYSpacing(axisFeature.getDouble("tspacing"));
        }
        // Unlike the other branches, the polar extras are read without a hasProperty check.
        axis.setExtraX(axisFeature.getDoubleArray("rextra"));
        axis.setExtraY(axisFeature.getDoubleArray("textra"));

        axis.setPolarAxisAngle(zeroAngle);
        axis.setPolarAxisUnit(inDeg);
        axis.setPolarAxisRotationDirection(polarAxisAngleCCW);
        axis.setPolarAxisSymmetricAngle(symangle);
      }
      else if (PostOperationID.SMITHGROUP.toString().equals(view.getOperationID())) {
        // Smith charts take only their four grid arrays; no spacing, extras or log flags are set.
        axis.setSmithGrid(
            axisFeature.getDoubleArray("resistance"),
            axisFeature.getDoubleArray("reactance"),
            axisFeature.getDoubleArray("conductance"),
            axisFeature.getDoubleArray("susceptance"));
      }
      else if (PostOperationID.PLOTGROUP1D.toString().equals(view.getOperationID())) {
        boolean useDefaultSpacing = !axisFeature.getBoolean("manualgrid");
        // Log flags come from the view itself, not its axis feature, under the keys applyXLog,
        // applyYLog and applyYSecLog write; a missing key means linear.
        boolean xlog = view.hasProperty("xlog") && view.getBoolean("xlog");
        boolean ylog = view.hasProperty("ylog") && view.getBoolean("ylog");
        boolean ySecLog = view.hasProperty("ylogsec") && view.getBoolean("ylogsec");
        axis.setXAxisLog(xlog);
        axis.setYAxisLog(ylog);
        axis.setYSecAxisLog(ySecLog);

        if (axisFeature.hasProperty("xextra")) {
          axis.setExtraX(axisFeature.getDoubleArray("xextra"));
        }
        if (axisFeature.hasProperty("yextra")) {
          axis.setExtraY(axisFeature.getDoubleArray("yextra"));
        }
        if (axisFeature.hasProperty("ysecextra")) {
          axis.setExtraSecY(axisFeature.getDoubleArray("ysecextra"));
        }

        axis.setAutoSpacing(useDefaultSpacing);
        // Manual spacing here also covers the secondary Y axis.
        if (!useDefaultSpacing) {
          axis.setXSpacing(axisFeature.getDouble("xspacing"));
          axis.setYSpacing(axisFeature.getDouble("yspacing"));
          axis.setSecYSpacing(axisFeature.getDouble("ysecspacing"));
        }
        // The secondary Y axis visibility is changed only when "twoyaxes" is present.
        if (axisFeature.hasProperty("twoyaxes")) {
          axis.showSecondaryYAxis(axisFeature.getBoolean("twoyaxes"));
        }
      }
      else {
        if (axisFeature.hasProperty("xextra")) {
          axis.setExtraX(axisFeature.getDoubleArray("xextra"));
        }
        if (axisFeature.hasProperty("yextra")) {
          axis.setExtraY(axisFeature.getDoubleArray("yextra"));
        }
        boolean useDefaultSpacing = !axisFeature.getBoolean("manualgrid");
        axis.setAutoSpacing(useDefaultSpacing);
        if (!useDefaultSpacing) {
          axis.setXSpacing(axisFeature.getDouble("xspacing"));
          axis.setYSpacing(axisFeature.getDouble("yspacing"));
        }
        // Units are read only for generic 2D views, the sole place axisUnits becomes non-null.
        axisUnits = view.getAxisUnits();
      }
    }

    context.setAxisSettings(axis);

    Canvas3dSettingsParameters cp = context.getCanvas3dSettingsParameters();
    cp.lock();
    // When "showgrid" exists, plot-group and polar views always keep their axis visible. For
    // example, showgrid false on a polar view shows the axis but hides the grid, while other views
    // hide both.
    if (view.hasProperty("showgrid")) {
      cp.setShowAxis(
          PostOperationID.PLOTGROUP1D.toString().equals(view.getOperationID()) ||
              PostOperationID.POLARGROUP.toString().equals(view.getOperationID()) ||
              view.getBoolean("showgrid"));
      cp.setShowGrid(view.getBoolean("showgrid"));
    }
    else {
      // Without a "showgrid" property both axis and grid default to visible.
      cp.setShowAxis(true);
      cp.setShowGrid(true);
    }

    boolean showUnits = axisUnits != null;
    cp.setShowUnits(showUnits);
    if (showUnits) {
      cp.setUnits(axisUnits);
    }
    cp.release();
  }

  private void apply3dSettings(ViewBase view) {
    if (view == null || view.getViewDim() != 3) {
      return;
    }

    final SceneSettingsParameters param = new SceneSettingsParameters();

    // 3D views read every property directly, without the hasProperty checks used for 1D and 2D.
    boolean transparency = view.getBoolean("transparency");
    boolean scenelight = view.getBoolean("scenelight");

    // With transparency on, the view's double "alpha" is narrowed to float, so 0.25 becomes 0.25F;
    // otherwise opacity is 1.
    if (transparency) {
      param.setGlobalOpacity((float) view.getDouble("alpha"));
    }
    else {
      param.setGlobalOpacity(1);
    }

    param.setUseLight(scenelight);
    param.setSpecularLight(view.getBoolean("usespecular"));
    param.setDiffuseLight(view.getBoolean("usediffuse"));
    param.setGlobalAmbientLight(view.getBoolean("globalambient"));

    param.setShowLabels(view.getBoolean("showlabels"));
    param.setShowPhysicsMarkers(true);
    param.setShowLineDirections(view.getBoolean("showDirections"));

    context.setSceneSettings(param);

    Canvas3dSettingsParameters cp = context.getCanvas3dSettingsParameters();
    cp.lock();

    // One "showgrid" flag drives both axis and grid visibility.
    cp.setShowAxis(view.getBoolean("showgrid"));
    cp.setShowGrid(view.getBoolean("showgrid"));
    cp.setShowTriad(view.getBoolean("showaxisorientation"));
    cp.setWorkPlaneClipPlane(view.getBoolean("workplaneclip"));

    String[] units = view.getAxisUnits();
    boolean showUnits = units != null;
    cp.setShowUnits(showUnits);
    if (showUnits) {
      cp.setUnits(units);
    }

    // In 3D the grid spacing comes from the camera feature, not the axis feature used by 1D and 2D
    // views.
    cp.setAutoSpacing(!view.camera().getBoolean("manualgrid"));
    if (view.camera().getBoolean("manualgrid")) {
      double[] gridScale = {
          view.camera().getDouble("xspacing"),
          view.camera().getDouble("yspacing"),
          view.camera().getDouble("zspacing"),
      };
      cp.setManualSpacing(gridScale[0], gridScale[1], gridScale[2]);
    }

    // Extra values for all three axes are set on every call, without presence checks.
    cp.setExtraX(view.camera().getDoubleArray("xextra"));
    cp.setExtraY(view.camera().getDoubleArray("yextra"));
    cp.setExtraZ(view.camera().getDoubleArray("zextra"));

    cp.release();
  }

  /**
   * Apply workplane view settings to the Context
   */
  public void applyWorkPlaneSettings(ViewBase view) {
    // Only 2D views are accepted; any other dimension leaves the context unchanged.
    if (view == null || view.getViewDim() != 2) {
      return;
    }
    // identityHashCode in the log tells apart distinct view instances that share a tag.
    RenderLogger.log(
        RenderLogger.ContentType.VIEW, "Load workplane 2D view:" + view.getTag() +
            " id=" + System.identityHashCode(view) + " ViewOperationID:" +
            view.getOperationID() + " in Canvas:" + context.getTargetAxis());

    AxisSettingsWorkPlane axis = new AxisSettingsWorkPlane();

    // Same spacing and extras rules as a generic 2D view, but sent as AxisSettingsWorkPlane, with
    // no units, grid or scene settings.
    boolean useDefaultSpacing = !view.axis().getBoolean("manualgrid");
    if (view.axis().hasProperty("xextra")) {
      axis.setExtraX(view.axis().getDoubleArray("xextra"));
    }
    if (view.axis().hasProperty("yextra")) {
      axis.setExtraY(view.axis().getDoubleArray("yextra"));
    }
    axis.setAutoSpacing(useDefaultSpacing);

    if (!useDefaultSpacing) {
      axis.setXSpacing(view.axis().getDouble("xspacing"));
      axis.setYSpacing(view.axis().getDouble("yspacing"));
    }
    context.setAxisSettings(axis);
  }

  public void applyShowLabels(ViewBase v, boolean showLabels, boolean updateModel) {
    // The route is chosen by whether the view has the property, not by a fromModel flag or
    // dimension.
    if (v == null || !v.hasProperty("showlabels")) {
      setShowLabels(showLabels);
    }
    else if (updateModel) {
      v.set("showlabels", showLabels);
    }
    else {
      v.safeSetLocalProperty("showlabels", showLabels);
    }
  }

  public void setShowLabels(boolean labels) {
    SceneSettingsParameters p = new SceneSettingsParameters();
    p.setShowLabels(labels);
    context.setSceneSettings(p);
  }

  public void applyShowGrid(final ViewBase v, boolean showGrid, boolean updateModel) {
    // Also requires the view to be in the model; views outside it change the context directly even
    // when they have "showgrid".
    if (v == null || !v.isInModel() || !v.hasProperty("showgrid")) {
      setShowGrid(showGrid);
    }
    else if (updateModel) {
      v.set("showgrid", showGrid);
    }
    else {
      v.safeSetLocalProperty("showgrid", showGrid);
    }
  }

  public void setShowGrid(boolean showGrid) {
    Canvas3dSettingsParameters cp = context.getCanvas3dSettingsParameters();
    cp.lock();
    // Axis and grid visibility are always set together, matching how apply3dSettings reads
    // "showgrid".
    cp.setShowAxis(showGrid);
    cp.setShowGrid(showGrid);
    cp.release();
  }

  public void applyShowAxisOrientation(
      ViewBase v, boolean showAxisOrientation, boolean updateModel) {
    // Views without "showaxisorientation" change the triad on the context directly;
    // apply3dSettings reads the stored value back.
    if (v == null || !v.hasProperty("showaxisorientation")) {
      setShowTriad(showAxisOrientation);
    }
    else if (updateModel) {
      v.set("showaxisorientation", showAxisOrientation);
    }
    else {
      v.safeSetLocalProperty("showaxisorientation", showAxisOrientation);
    }
  }

  public void setShowTriad(boolean showAxisOrientation) {
    Canvas3dSettingsParameters cp = context.getCanvas3dSettingsParameters();
    cp.lock();
    cp.setShowTriad(showAxisOrientation);
    cp.release();
  }

  public void setRenderLightMarkers(boolean renderMarkers) {
    // Sends scene settings carrying only the light-marker flag as far as this code sets.
    SceneSettingsParameters sp = new SceneSettingsParameters();
    sp.setRenderLightMarkers(renderMarkers);
    context.setSceneSettings(sp);
  }

  public void setRotationCenterLocked(boolean lock) {
    // Same lock and release bracket as the other canvas parameter edits.
    Canvas3dSettingsParameters cp = context.getCanvas3dSettingsParameters();
    cp.lock();
    cp.setRotationCenterLocked(lock);
    cp.release();
  }

}
