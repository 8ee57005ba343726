/*
 * Moves camera state between a view's stored features and an on-screen canvas context, in both
 * directions. Loading picks the view's axis feature (dimension up to 2) or camera feature
 * (dimension 3), builds a matching CameraParameters object by dimension and operation ID, and
 * hands it over through a loader callback. Saving reads the canvas camera through a saver callback
 * and writes its values back into the same feature with setPropertiesFromCanvas. Both directions
 * synchronize on the feature object while they read or write it. Logarithmic graph axes are
 * converted to log10 on load and raised back to powers of ten on save.
 */
package com.zentaria.guigraphics.renderer;

import com.zentaria.guigraphics.views.ViewCameraKey;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.dbimodel.ViewBase;
import com.zentaria.model.dbimodel.ViewFeature;
import com.zentaria.model.dbimodel.ViewList;
import com.zentaria.model.operations.operationID.PostOperationID;
import com.zentaria.model.operations.operationID.ViewOperationID;
import com.zentaria.model.util.CameraFromCanvas;
import com.zentaria.renderer.interfaces.ICameraLoader;
import com.zentaria.renderer.interfaces.ICameraSaver;
import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;
import com.zentaria.renderer.server.canvas.CameraParameters;
import com.zentaria.renderer.server.canvas.CameraParameters1d;
import com.zentaria.renderer.server.canvas.CameraParameters2d;
import com.zentaria.renderer.server.canvas.CameraParameters3d;
import com.zentaria.renderer.server.canvas.CameraParametersDiagram;
import com.zentaria.renderer.server.canvas.CameraParametersFactory;
import com.zentaria.renderer.server.canvas.CameraParametersGraph;
import com.zentaria.renderer.server.canvas.CameraParametersKey;
import com.zentaria.renderer.server.canvas.CameraParametersPolar;
import com.zentaria.renderer.server.graphics3d.Camera;
import com.zentaria.renderer.server.graphics3d.Camera2d;
import com.zentaria.renderer.server.graphics3d.Camera3d;
import com.zentaria.renderer.server.graphics3d.CameraGraph;
import com.zentaria.renderer.server.graphics3d.Direction;
import com.zentaria.renderer.server.graphics3d.Position;
import com.zentaria.util.methods.ArrayOps;
import com.zentaria.util.renderer.RenderLogger;

/**
 * Keeps no state besides the screen context; every load or save builds fresh parameter or
 * CameraFromCanvas objects.
 */
public class ViewCameraSynchronizer {

  /**
   * Canvas context used for loadCamera, saveCamera, getCamera and getTargetAxis; when null,
   * loading and saving do nothing.
   */
  private final ICsOnScreenContext3d screenContext;

  /**
   * The context may be null. loadCameraToCanvas and saveCamera check for that and only log.
   */
  public ViewCameraSynchronizer(ICsOnScreenContext3d screenContext) {
    this.screenContext = screenContext;
  }

  /**
   * Load stored camera to canvas
   * 
   * @param base the view whose camera is loaded
   * @param skipScaleSetting skip the stored axis view scales of autofit 2d views
   */
  public void loadCameraToCanvas(final ViewBase base, final boolean skipScaleSetting) {
    // The warning records which of the two inputs was null; the canvas is left untouched.
    if (base == null || screenContext == null) {
      RenderLogger.warn(RenderLogger.ContentType.CAMERA_LOAD,
          "failed to loadCameraToCanvas, view is null: " + (base == null) + ", canvas is null: " + (screenContext == null));
      return;
    }

    RenderLogger.log(RenderLogger.ContentType.CAMERA_LOAD, "loadCameraToCanvas",
        new Object[] { base.getTag(), base.getType(), base.getObjectID(), screenContext.getTargetAxis() });
    // The parameters are built inside the callback, so the feature is read when the context
    // invokes loadCamera, and the callback yields null if the view has left the model by then.
    screenContext.loadCamera(new ICameraLoader() {
      @Override
      public CameraParameters loadCamera() {
        return createCameraParameters(base, skipScaleSetting);
      }
    });
  }

  /**
   * Get view features: camera/axis, corresponding with a ViewBase
   * 
   * @param base the view
   * @return ViewFeature
   */
  public static ViewFeature getViewFeature(final ViewBase base) {
    // Views no longer in the model give null, which makes createCameraParameters return null.
    if (base == null || !base.isInModel())
      return null;

    // Dimension 3 selects camera(); any dimension of 2 or less, including 0, selects axis().
    return base.getViewDim() <= 2 ? base.axis() : base.camera();
  }

  /**
   * Dispatches on view dimension; returns null when the view is not in the model or its dimension
   * is not 1, 2 or 3, because cameraParams then stays null.
   */
  private CameraParameters createCameraParameters(ViewBase base, boolean skipScaleSetting) {
    CameraParameters cameraParams = null;

    int viewDim = base.getViewDim();
    String operationID = base.getOperationID();
    ViewFeature viewFeature = getViewFeature(base);
    if (viewFeature == null)
      return null;

    // The key ties the created parameters to this view.
    CameraParametersKey key = new ViewCameraKey(base);

    // Locks the same feature object that updateFeatureFromCamera locks while saving, so a load
    // never reads values that a save has only partly written.
    synchronized (viewFeature) {
      if (viewDim == 1) {
        cameraParams = createCameraParameters1d(viewFeature, key);
      } else if (viewDim == 2) {
        // Log flags come from the view, not the feature, and a missing property counts as false.
        if (PostOperationID.PLOTGROUP1D.toString().equals(operationID)) {
          boolean xlog = base.hasProperty("xlog") && base.getBoolean("xlog");
          boolean ylog = base.hasProperty("ylog") && base.getBoolean("ylog");
          boolean ylog2nd = base.hasProperty("ylogsec") && base.getBoolean("ylogsec");
          boolean twoyaxes = base.hasProperty("twoyaxes") && base.getBoolean("twoyaxes");
          cameraParams = createGraphCameraParameters(viewFeature, operationID, key, twoyaxes, xlog, ylog, ylog2nd);
        } else {
          // Every other 2d operation, including diagram, polar and Smith views, goes through the
          // operation-based builder.
          cameraParams = createCameraParametersForOperation(viewFeature, operationID, key, skipScaleSetting);
        }
      } else if (viewDim == 3) {
        cameraParams = createCameraParameters3d(viewFeature, key);
      }
    }
    return cameraParams;
  }

  /**
   * Reads projection, view scaling, eye, target, up, rotation point and view offset from the
   * feature; the position arrays need at least three entries and viewoffset at least two.
   */
  private CameraParameters createCameraParameters3d(final ViewFeature viewFeature, final CameraParametersKey key) {
    CameraParameters3d cameraParams3d = CameraParametersFactory.createCameraParameters3d(key);
    // first set the curret projection model
    cameraParams3d.setIsNewProjection(!viewFeature.getString("projection").equals(viewFeature.getCameraProjection()));

    // The match is case sensitive: only the exact string "perspective" selects perspective, and
    // any other value falls to orthographic.
    boolean isperspective = viewFeature.getString("projection").equals("perspective");

    double[] pos = viewFeature.getDoubleArray("position");
    double[] target = viewFeature.getDoubleArray("target");
    double[] up = viewFeature.getDoubleArray("up");
    double[] viewoffset = viewFeature.getDoubleArray("viewoffset");
    double[] rotationpoint = viewFeature.getDoubleArray("rotationpoint");

    // Scaling is left at the factory defaults when the feature has no viewscaletype or holds an
    // unrecognised type.
    if (viewFeature.hasProperty("viewscaletype")) {
      String scaletype = viewFeature.getString("viewscaletype");
      boolean forceNoScaling = viewFeature.getBoolean("forcenoviewscaling");
      // forcenoviewscaling overrides any stored type, for example turning "manual" into "none".
      if (forceNoScaling)
        scaletype = "none";

      if ("none".equalsIgnoreCase(scaletype)) {
        cameraParams3d.resetAxisViewScales();
      } else if ("automatic".equalsIgnoreCase(scaletype)) {
        cameraParams3d.setAxisViewScalesAuto();
        String autocontext = viewFeature.getString("autocontext");
        // Isotropic means equal ratios 1:1:1; autoupdate is set only for isotropic and
        // anisotropic, so other autocontext values get automatic scales with no ratios.
        if ("isotropic".equalsIgnoreCase(autocontext)) {
          cameraParams3d.setAxisViewScaleAutoRatios(1, 1, 1);
          cameraParams3d.setAutoUpdate(viewFeature.getBoolean("autoupdate"));
        } else if ("anisotropic".equalsIgnoreCase(autocontext)) {
          // Weights are narrowed to float and passed as automatic ratios, for example 1, 2, 1
          // stretches y twice as much as x and z.
          float sx = (float) viewFeature.getDouble("xweight");
          float sy = (float) viewFeature.getDouble("yweight");
          float sz = (float) viewFeature.getDouble("zweight");
          cameraParams3d.setAutoUpdate(viewFeature.getBoolean("autoupdate"));
          cameraParams3d.setAxisViewScaleAutoRatios(sx, sy, sz);
        }
      } else if ("manual".equalsIgnoreCase(scaletype)) {
        // Manual scaling uses the stored scales as fixed values rather than ratios.
        float sx = (float) viewFeature.getDouble("xscale");
        float sy = (float) viewFeature.getDouble("yscale");
        float sz = (float) viewFeature.getDouble("zscale");
        cameraParams3d.setAxisViewScales(sx, sy, sz);
      }
    }

    if (isperspective) {
      cameraParams3d.setProjectionType(CameraParameters3d.Projection.PERSPECTIVE);
      // The stored angle is the full field of view and the canvas takes half of it: 60 degrees
      // stored gives 30; saving doubles it back.
      float fovy = (float) viewFeature.getDouble("zoomanglefull") / 2.0f;
      cameraParams3d.setFieldOfView(fovy);
    } else {
      cameraParams3d.setProjectionType(CameraParameters3d.Projection.ORTHOGRAPHIC);
      // Orthographic views take their visible width from orthoscale.
      cameraParams3d.setOrthographicWidth((float) viewFeature.getDouble("orthoscale"));
    }

    // Stored doubles are narrowed to float, so very precise coordinates lose digits on every load.
    cameraParams3d.setRotationPoint(new Position((float) rotationpoint[0], (float) rotationpoint[1], (float) rotationpoint[2]));
    cameraParams3d.setPosition(new Position((float) pos[0], (float) pos[1], (float) pos[2]),
        new Position((float) target[0], (float) target[1], (float) target[2]),
        new Direction((float) up[0], (float) up[1], (float) up[2]));

    // Only the first two entries of viewoffset are used.
    cameraParams3d.setRelativeViewOffset((float) viewoffset[0], (float) viewoffset[1]);
    return cameraParams3d;
  }

  /**
   * Works on (min, max) pairs, with flag i/2 for the pair starting at i: {1, 3, 0, 2} with flags
   * {true, false} becomes {10, 1000, 0, 2}. The flag array must hold one entry per pair.
   */
  private void delogAxes(double[] axes, boolean[] islog) {
    for (int i = 0; i < axes.length; i += 2) {
      if (islog[i / 2]) {
        axes[i] = Math.pow(10, axes[i]);
        axes[i + 1] = Math.pow(10, axes[i + 1]);
      }
    }
  }

  /**
   * Inverse of delogAxes for flagged pairs: {100, 1000} becomes {2, 3}. log10Clamped maps
   * non-positive bounds to about -37.93 instead of NaN or negative infinity.
   */
  private void logAxes(double[] axes, boolean[] islog) {
    for (int i = 0; i < axes.length; i += 2) {
      if (islog[i / 2]) {
        axes[i] = log10Clamped(axes[i]);
        axes[i + 1] = log10Clamped(axes[i + 1]);
      }
    }
  }

  /**
   * Builds graph parameters for PLOTGROUP1D only and rejects any other operation ID with an
   * exception.
   */
  private CameraParameters createGraphCameraParameters(ViewFeature viewFeature, String operationID, CameraParametersKey key,
      boolean twoyaxes, boolean xlog, boolean ylog, boolean ylog2nd) {
    if (!PostOperationID.PLOTGROUP1D.toString().equals(operationID))
      throw new IllegalArgumentException("createGraphCameraParameters is only used to create PLOTGROUP1D");

    CameraParametersGraph cameraParams = CameraParametersFactory.createCameraParametersGraph(key);

    // true resets axis view scales, false switches them to automatic, and an absent property
    // leaves both untouched.
    if (viewFeature.hasProperty("preserveaspect")) {
      boolean preserveaspect = viewFeature.getBoolean("preserveaspect");
      if (preserveaspect) {
        cameraParams.setResetAxisViewScales(true);
      } else {
        cameraParams.setAxisViewScalesAuto(true);
      }
    }

    // axislimits true means the user fixed the limits, so automatic limits are turned off.
    boolean userDefined = viewFeature.getBoolean("axislimits");
    cameraParams.setAutoAxisLimits(!userDefined);

    // x repeats its single min/max pair so that both arrays share the layout of primary and
    // secondary pairs; both x flags use xlog.
    double[] xaxes = new double[] { viewFeature.getDouble("xmin"), viewFeature.getDouble("xmax"), viewFeature.getDouble("xmin"), viewFeature.getDouble("xmax") };
    double[] yaxes = new double[] { viewFeature.getDouble("ymin"), viewFeature.getDouble("ymax"), viewFeature.getDouble("yminsec"), viewFeature.getDouble("ymaxsec") };
    boolean[] xIsLog10 = { xlog, xlog };
    boolean[] yIsLog10 = { ylog, ylog2nd };
    // Flagged pairs reach the graph parameters as log10 values; updateFeatureFromGraphCamera
    // undoes this on save.
    logAxes(xaxes, xIsLog10);
    logAxes(yaxes, yIsLog10);

    cameraParams.setXAxes(xaxes, xIsLog10);
    cameraParams.setYAxes(yaxes, yIsLog10);

    return cameraParams;
  }

  /**
   * Handles diagram, polar and Smith views by operation ID, rejects PLOTGROUP1D, and treats every
   * other ID as a plain 2d view. Diagram and polar IDs are compared ignoring case, Smith and
   * PLOTGROUP1D exactly.
   */
  private CameraParameters createCameraParametersForOperation(final ViewFeature viewFeature, final String operationID, final CameraParametersKey key, boolean skipScaleSetting) {
    CameraParameters cameraParams;

    if (ViewOperationID.DIAGRAMVIEW.toString().equalsIgnoreCase(operationID)) {
      CameraParametersDiagram cam = CameraParametersFactory.createCameraParametersDiagram(key);
      cam.setLimits((float) viewFeature.getDouble("xmin"), (float) viewFeature.getDouble("xmax"), (float) viewFeature.getDouble("ymin"),
          (float) viewFeature.getDouble("ymax"));
      cameraParams = cam;

    } else if (PostOperationID.POLARGROUP.toString().equalsIgnoreCase(operationID)) {
      CameraParametersPolar cam = CameraParametersFactory.createCameraParametersPolar(key);
      cam.setLimits((float) viewFeature.getDouble("rmin"), (float) viewFeature.getDouble("rmax"));
      // As for graphs, user-defined limits turn automatic limits off.
      boolean userDefined = viewFeature.getBoolean("axislimits");
      cam.setAutoAxisLimits(!userDefined);
      cameraParams = cam;

    } else if (PostOperationID.SMITHGROUP.toString().equals(operationID)) {
      // Smith views take nothing from the feature, and saving writes nothing back for them either.
      cameraParams = CameraParametersFactory.createCameraParametersSmith(key);

    } else if (PostOperationID.PLOTGROUP1D.toString().equals(operationID)) {
      // handled in "createGraphCameraParameters"
      throw new IllegalArgumentException("PLOTGROUP1D should be handled separately.");

    } else {
      // Plain 2d path: scaling first, then limits, then abstract view settings.
      CameraParameters2d cam = CameraParametersFactory.createCameraParameters2d(key);
      boolean forceNoScaling = viewFeature.getBoolean("forcenoviewscaling");
      // True only when scaling is not forced off, the type is automatic and the autocontext is
      // autofit; autocontext is read only if the earlier checks pass.
      boolean needAutoFitAxisView = !forceNoScaling && viewFeature.hasProperty("viewscaletype") &&
          viewFeature.getString("viewscaletype").equalsIgnoreCase("automatic") &&
          viewFeature.getString("autocontext").equalsIgnoreCase("autofit");

      // ********** set view scale**********
      double xmin = viewFeature.getDouble("xmin");
      double xmax = viewFeature.getDouble("xmax");
      double ymin = viewFeature.getDouble("ymin");
      double ymax = viewFeature.getDouble("ymax");

      if (viewFeature.hasProperty("viewscaletype")) {
        String scaletype = viewFeature.getString("viewscaletype");
        if (forceNoScaling)
          scaletype = "none";

        if ("none".equalsIgnoreCase(scaletype)) {
          cam.setResetAxisViewScales(true);
        } else if ("automatic".equalsIgnoreCase(scaletype)) {
          cam.setAxisViewScalesAuto(true);
          String autocontext = viewFeature.getString("autocontext");
          if ("autofit".equalsIgnoreCase(autocontext)) {
            // skipScaleSetting keeps the canvas's current autofit scales instead of applying the
            // stored xscale and yscale.
            if (!skipScaleSetting)
              cam.setAxisViewScales((float) viewFeature.getDouble("xscale"),
                  (float) viewFeature.getDouble("yscale"));
          } else if ("isotropic".equalsIgnoreCase(autocontext)) {
            cam.setAxisViewScaleAutoRatios(1, 1);
          } else if ("anisotropic".equalsIgnoreCase(autocontext)) {
            cam.setAxisViewScaleAutoRatios((float) viewFeature.getDouble("xweight"),
                (float) viewFeature.getDouble("yweight"));
          }
        } else if ("manual".equalsIgnoreCase(scaletype)) {
          cam.setAxisViewScales((float) viewFeature.getDouble("xscale"), (float) viewFeature.getDouble("yscale"));
        }
      } else {
        // Without viewscaletype no scaling call is made, and only a warning is logged.
        RenderLogger.warn(RenderLogger.ContentType.CAMERA_PARAMETERS, "Normal 2d view does not have property 'viewscaletype'!");
      }

      // ********** set view limits**********
      boolean sethomexlim = true, sethomeylim = true;
      // Needs all four hidden copies. An axis whose limits still equal its hidden copies is not
      // given home limits. The comparison is on strings, so "0" and "0.0" count as different.
      if (viewFeature.hasProperty("xminhidden") && viewFeature.hasProperty("xmaxhidden") && viewFeature.hasProperty("yminhidden") && viewFeature.hasProperty("ymaxhidden")) {
        if (viewFeature.getString("xmin").equals(viewFeature.getString("xminhidden")) && viewFeature.getString("xmax").equals(viewFeature.getString("xmaxhidden"))) {
          sethomexlim = false;
        }
        if (viewFeature.getString("ymin").equals(viewFeature.getString("yminhidden")) && viewFeature.getString("ymax").equals(viewFeature.getString("ymaxhidden"))) {
          sethomeylim = false;
        }
      }

      // with autofit scaling, both limits are set as soon as one of them is
      if (needAutoFitAxisView && (sethomexlim || sethomeylim)) {
        // Example: x matches its hidden copies and y does not, so with autofit both flags end up
        // true.
        sethomexlim = true;
        sethomeylim = true;
      }

      // Neither flag and both flags without autofit use the same four-value call; autofit uses the
      // five-argument form with false; a single flagged axis sets only its own pair.
      if (!sethomexlim && !sethomeylim) {
        cam.setLimits((float) xmin, (float) xmax, (float) ymin, (float) ymax);
      } else if (sethomexlim && sethomeylim) {
        if (needAutoFitAxisView)
          cam.setLimits((float) xmin, (float) xmax, (float) ymin, (float) ymax, false);
        else
          cam.setLimits((float) xmin, (float) xmax, (float) ymin, (float) ymax);
      } else if (sethomexlim) {
        cam.setLimitsX((float) xmin, (float) xmax);
      } else if (sethomeylim) {
        cam.setLimitsY((float) ymin, (float) ymax);
      }

      // Stored abstract values are applied only when neither axis gets home limits; otherwise the
      // parameters are only told to update their abstract setting.
      if (!sethomexlim && !sethomeylim) {
        if (viewFeature.hasProperty("abstractviewsetting") && viewFeature.getBoolean("abstractviewsetting")) {
          double[] abstractSetting = new double[] { viewFeature.getDouble("abstractviewlratio"), viewFeature.getDouble("abstractviewrratio"),
              viewFeature.getDouble("abstractviewbratio"), viewFeature.getDouble("abstractviewtratio"), viewFeature.getDouble("abstractviewxscale"),
              viewFeature.getDouble("abstractviewyscale") };
          // Narrowed to float in the order left, right, bottom and top ratios, then x and y scale,
          // matching the order used when saving.
          float[] abstractSettingFloats = new float[abstractSetting.length];
          for (int i = 0; i < abstractSetting.length; i++)
            abstractSettingFloats[i] = (float) abstractSetting[i];
          cam.setAbstractViewSetting(abstractSettingFloats);
        }
      } else if (viewFeature.hasProperty("abstractviewsetting") && viewFeature.getBoolean("abstractviewsetting")) {
        cam.updateAbstractViewSetting();
      }
      cameraParams = cam;
    }
    return cameraParams;
  }

  /**
   * 1d views carry only an x range.
   */
  private CameraParameters createCameraParameters1d(final ViewFeature viewFeature, final CameraParametersKey key) {
    CameraParameters1d cam = CameraParametersFactory.createCameraParameters1d(key);
    cam.setLimits((float) viewFeature.getDouble("xmin"), (float) viewFeature.getDouble("xmax"));
    return cam;
  }

  /**
   * Returns false for a null view or missing context; otherwise returns what the context reports
   * for the saver callback.
   */
  public boolean saveCamera(final Model model, final ViewBase base) {
    if (base == null)
      return false;
    if (screenContext == null) {
      RenderLogger.warn(RenderLogger.ContentType.CAMERA_SAVE, "failed to saveCamera, canvas is null");
      return false;
    }

    // As with loading, the feature is written only when the context invokes the callback.
    return screenContext.saveCamera(new ICameraSaver() {
      @Override
      public boolean storeCamera() {
        return saveCameraLocked(model, base);
      }
    });
  }

  /**
   * With a model, the view list's creation and removal lock is held across the isInModel check and
   * the write, so the view cannot be removed in between; finally releases it even on early return
   * or exception. Without a model, there is no membership check.
   */
  private boolean saveCameraLocked(final Model model, final ViewBase base) {
    if (model != null) {
      ViewList vl = model.view();
      vl.lockViewCreationOrRemoval(true);
      try {
        if (!base.isInModel())
          return false;

        return updateFeatureFromCamera(base);
      } finally {
        vl.lockViewCreationOrRemoval(false);
      }
    } else
      return updateFeatureFromCamera(base);
  }

  /**
   * Returns false, writing nothing, when the client has not yet initialized the canvas camera;
   * dimensions other than 1 to 3 also give false.
   */
  private boolean updateFeatureFromCamera(final ViewBase base) {
    int viewDim = base.getViewDim();
    String operationID = base.getOperationID();
    // Same axis-or-camera choice as getViewFeature, but without its isInModel check.
    ViewFeature viewFeature = viewDim <= 2 ? base.axis() : base.camera();
    Camera camera = screenContext.getCamera();
    if (!camera.hasBeenInitializedByClient())
      return false;

    synchronized (viewFeature) {
      if (viewDim <= 2) {
        // Missing log properties count as false, matching the load path.
        boolean xlog = base.hasProperty("xlog") && base.getBoolean("xlog");
        boolean ylog = base.hasProperty("ylog") && base.getBoolean("ylog");
        boolean ylog2nd = base.hasProperty("ylogsec") && base.getBoolean("ylogsec");
        if (PostOperationID.PLOTGROUP1D.toString().equals(operationID)) {
          return updateFeatureFromGraphCamera(viewDim, operationID, viewFeature, camera, xlog, ylog, ylog2nd);
        } else {
          return updateFeatureFrom2dCamera(viewDim, operationID, viewFeature, camera, xlog, ylog, ylog2nd);
        }
      } else if (viewDim == 3) {
        // rotcenlocked is read from the view and decides whether the rotation point is written
        // back.
        boolean rotationCenterLocked = base.getBoolean("rotcenlocked");
        return updateFeatureFrom3dCamera(viewFeature, camera, rotationCenterLocked);
      }
    }

    return false;
  }

  /**
   * Rejects non-3d cameras with a warning, then copies eye, target, up, field of view, offsets,
   * orthographic width and, when allowed, rotation point and scales into the feature.
   */
  private boolean updateFeatureFrom3dCamera(final ViewFeature viewFeature, final Camera camera, boolean rotationCenterLock) {
    if (!(camera instanceof Camera3d)) {
      RenderLogger.warn(RenderLogger.ContentType.CAMERA_SAVE, "Update camera model 3d with the wrong camera type: " + camera.getType());
      return false;
    }

    final Camera3d camera3d = (Camera3d) camera;
    Position position = camera3d.getPosition(); // Eye
    Position target = camera3d.getTargetPosition(); // Look-at point
    Direction up = camera3d.getUpIndication();
    Position rotationPoint = camera3d.getRotationPoint();

    float fieldOfView = camera3d.getFieldOfView();
    double viewOffsetX = camera3d.getRelativeViewOffsetX();
    double viewOffsetY = camera3d.getRelativeViewOffsetY();

    double orthoScale = camera3d.getOrthographicWidth();

    CameraFromCanvas camerafromcanvas = new CameraFromCanvas();

    // Records the current projection as the camera projection, so the next load's comparison
    // reports no new projection until the projection property changes.
    viewFeature.setCameraProjection( viewFeature.getString("projection"));

    camerafromcanvas.set("position", new double[] { position.getX(), position.getY(), position.getZ() });
    camerafromcanvas.set("target", new double[] { target.getX(), target.getY(), target.getZ() });
    camerafromcanvas.set("up", new double[] { up.getX(), up.getY(), up.getZ() });
    
    // Doubles the half-angle back to the stored full angle: 30 becomes 60.
    camerafromcanvas.set("zoomanglefull", fieldOfView * 2);
    camerafromcanvas.set("viewoffset", new double[] { viewOffsetX, viewOffsetY });
    camerafromcanvas.set("orthoscale", orthoScale);

    // update rotation point only when rotation center is not locked
    if (!rotationCenterLock)
      camerafromcanvas.set("rotationpoint", new double[] { rotationPoint.getX(), rotationPoint.getY(), rotationPoint.getZ() });

    // update x/y/z scale properties, for new scaling.
    if (viewFeature.hasProperty("viewscaletype") &&
        !"manual".equalsIgnoreCase(viewFeature.getString("viewscaletype"))) {
      // Scales are written only for non-manual types, so manually entered scales are never
      // overwritten by the canvas.
      camerafromcanvas.set("xscale", camera3d.getAxisViewScaleX());
      camerafromcanvas.set("yscale", camera3d.getAxisViewScaleY());
      camerafromcanvas.set("zscale", camera3d.getAxisViewScaleZ());
    }

    return viewFeature.setPropertiesFromCanvas(camerafromcanvas);
  }

  /**
   * Rejects non-2d cameras. Polar views store the first two limits as rmin and rmax, Smith views
   * store nothing, and all others store x limits and, for dimension 2, y limits.
   */
  private boolean updateFeatureFrom2dCamera(int viewDim, String operationID, ViewFeature viewFeature, Camera camera, boolean xlog, boolean ylog, boolean ylog2nd) {
    if (!(camera instanceof Camera2d)) {
      RenderLogger.warn(RenderLogger.ContentType.CAMERA_SAVE, "Update camera model 2d with the wrong camera type: " + camera.getType());
      return false;
    }

    Camera2d camera2d = (Camera2d) camera;
    CameraFromCanvas camerafromcanvas = new CameraFromCanvas();
    // Limits come back as xmin, xmax, ymin, ymax.
    float[] axes = camera2d.getViewLimits();

    if (PostOperationID.POLARGROUP.toString().equals(operationID)) {
      camerafromcanvas.set("rmin", axes[0]);
      camerafromcanvas.set("rmax", axes[1]);
    } else if (PostOperationID.SMITHGROUP.toString().equals(operationID)) {
      // no need to save smith camera
    } else {
      double xmin = axes[0];
      double xmax = axes[1];
      // Log axes are raised back to plain values: limits 0 and 2 become 1 and 100.
      if (xlog) {
        xmin = Math.pow(10, xmin);
        xmax = Math.pow(10, xmax);
      }
      camerafromcanvas.set("xmin", xmin);
      camerafromcanvas.set("xmax", xmax);

      // 1d views store only the x range.
      if (viewDim == 2) {
        double ymin = axes[2];
        double ymax = axes[3];
        if (ylog) {
          ymin = Math.pow(10, ymin);
          ymax = Math.pow(10, ymax);
        }
        camerafromcanvas.set("ymin", ymin);
        camerafromcanvas.set("ymax", ymax);
      }

      // With all four hidden copies present, each hidden property is linked to its limit; the load
      // path compares the two.
      if (viewFeature.hasProperty("xminhidden") && viewFeature.hasProperty("xmaxhidden") && viewFeature.hasProperty("yminhidden") && viewFeature.hasProperty("ymaxhidden")) {
        camerafromcanvas.setHidden("xminhidden", "xmin");
        camerafromcanvas.setHidden("xmaxhidden", "xmax");
        camerafromcanvas.setHidden("yminhidden", "ymin");
        camerafromcanvas.setHidden("ymaxhidden", "ymax");
      }

      // update x/y scale properties, for new scaling.
      if (viewFeature.hasProperty("viewscaletype") &&
          !"manual".equalsIgnoreCase(viewFeature.getString("viewscaletype"))) {
        camerafromcanvas.set("xscale", camera2d.getAxisViewScaleX());
        camerafromcanvas.set("yscale", camera2d.getAxisViewScaleY());
      }

      // Abstract settings are written only when enabled on the feature and changed on the canvas,
      // and only when exactly six values are returned, in the order the load path reads them.
      if (viewDim == 2 && viewFeature.hasProperty("abstractviewsetting") && viewFeature.getBoolean("abstractviewsetting")
          && camera2d.getAbstractViewSettings().isViewSettingChanged()) {
        float[] abstractviewsetting = camera2d.getAbstractViewSettings().getViewSetting();
        if (abstractviewsetting != null && abstractviewsetting.length == 6) {
          double[] abstractCamera = ArrayOps.toDoubleArray(abstractviewsetting);
          int abstractCameraIdx = 0;
          camerafromcanvas.set("abstractviewlratio", abstractCamera[abstractCameraIdx++]);
          camerafromcanvas.set("abstractviewrratio", abstractCamera[abstractCameraIdx++]);
          camerafromcanvas.set("abstractviewbratio", abstractCamera[abstractCameraIdx++]);
          camerafromcanvas.set("abstractviewtratio", abstractCamera[abstractCameraIdx++]);
          camerafromcanvas.set("abstractviewxscale", abstractCamera[abstractCameraIdx++]);
          camerafromcanvas.set("abstractviewyscale", abstractCamera[abstractCameraIdx++]);
        }
      }
    }

    return viewFeature.setPropertiesFromCanvas(camerafromcanvas);
  }

  /**
   * Rejects non-graph cameras, converts flagged pairs from log10 back to plain values, and stores
   * the primary x pair plus both y pairs; the second x pair is not stored.
   */
  private boolean updateFeatureFromGraphCamera(int viewDim, String operationID, ViewFeature viewFeature, Camera camera, boolean xlog, boolean ylog, boolean ylog2nd) {
    if (!(camera instanceof CameraGraph)) {
      RenderLogger.warn(RenderLogger.ContentType.CAMERA_SAVE, "Update camera model Graph with the wrong camera type: " + camera.getType());
      return false;
    }

    CameraGraph cameragraph = (CameraGraph) camera;
    double[] xaxes = cameragraph.getXAxes();
    double[] yaxes = cameragraph.getYAxes();
    boolean[] xIsLog10 = { xlog, xlog };
    boolean[] yIsLog10 = { ylog, ylog2nd };
    delogAxes(xaxes, xIsLog10);
    delogAxes(yaxes, yIsLog10);

    CameraFromCanvas camerafromcanvas = new CameraFromCanvas();
    camerafromcanvas.set("xmin", xaxes[0]);
    camerafromcanvas.set("xmax", xaxes[1]);
    camerafromcanvas.set("ymin", yaxes[0]);
    camerafromcanvas.set("ymax", yaxes[1]);
    camerafromcanvas.set("yminsec", yaxes[2]);
    camerafromcanvas.set("ymaxsec", yaxes[3]);

    return viewFeature.setPropertiesFromCanvas(camerafromcanvas);
  }

  /**
   * Does nothing; calling it changes no state.
   */
  public void onViewChanged(ViewBase base) {
  }

  /**
   * Clamping bounds for log10Clamped: log10 of the smallest normal float and of the largest float,
   * about -37.93 and 38.53.
   */
  private static double minFloatLog10 = Math.log10(Float.MIN_NORMAL);
  private static double maxFloatLog10 = Math.log10(Float.MAX_VALUE);

  /**
   * Zero, negatives, NaN and negative infinity map to the lower bound, positive infinity maps to
   * the upper bound, and any other value gives its log10: 1000 gives 3 and -5 gives about -37.93.
   */
  private static double log10Clamped(double v) {
    if (v <= 0 || Double.isNaN(v) || Double.NEGATIVE_INFINITY == v) {
      return minFloatLog10;
    } else if (Double.POSITIVE_INFINITY == v) {
      return maxFloatLog10;
    } else if (v > 0) {
      return Math.log10(v);
    } else {
      assert (false); // Should never reach this code
      return minFloatLog10;
    }
  }
}
