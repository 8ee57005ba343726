/*
 * Applies the GUI state that a feature data provider reports for one view, identified by uifId, to
 * that view's graphics model, with each individual step left to a subclass. After prepareFeature,
 * the GuiInfo is fetched for the view's geometry sequence and GUI events are queued. Inside the
 * try, beginUpdate starts a fixed series of steps that ends with finishFeature. Once the try is
 * entered, the finally block always sends the queued events, fires the view style flags and calls
 * releaseSession.
 */
package com.zentaria.guigraphics;

import com.zentaria.guigraphics.guimodel.GuiModelManager;
import com.zentaria.guigraphics.events.GuiEventManager;
import com.zentaria.guigraphics.selection.SelectionMode;
import com.zentaria.guigraphics.selection.SelectionSettings;
import com.zentaria.guigraphics.submodels.SubModelsModel;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.edit.util.ContextInfo;
import com.zentaria.model.edit.util.GuiInfo;
import com.zentaria.model.edit.util.IFeatureDataProvider;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;
import com.zentaria.model.util.RenderDataEventManager;
import com.zentaria.nativeutil.data.StyleData;
import com.zentaria.nativeutil.data.StyleDataEvent;

public abstract class GuiStateApplier
{
  public GuiInfo applyGuiInfo(
    ContextInfo ctx, IFeatureDataProvider provider, Model model, GuiContext modelHolder, String uifId, boolean initial)
  {
    prepareFeature(ctx, provider, model, modelHolder, uifId);

    GuiModelInfo modelInfo = modelHolder.getModelInfo(uifId);
    GuiInfo guiInfo = provider.getGuiInfo(ctx, modelInfo.getGeomSequence());
    Object frame = ctx.getContext();

    GuiEventManager guiManager = modelHolder.getEventManager();
    // Paired with sendQueuedEvents in the finally block, so events fired by the steps below are
    // held and sent together after them.
    guiManager.queueEvents();

    GuiInfo.GuiViewType guiViewType = modelInfo.getGuiViewType();
    GuiModelManager gmm = modelHolder.getViewModel();
    try {
      beginUpdate();
      // The work plane is cleared only for a 3D preferred geometry that has no render work plane
      // of its own, and only when the view type is draw-or-sketch or GEOM.
      if (!guiInfo.hasRenderWorkPlane()
          && guiInfo.hasPreferredGeometry()
          && guiInfo.getGeometry().getSDim() == 3
          && (guiViewType.isDrawOrSketch() || guiViewType == GuiInfo.GuiViewType.GEOM)) {
        guiManager.fireClearWorkPlane(guiViewType);
      }

      applyGeometry(gmm, guiInfo);
      // A preferred geometry sets the current geometry. Otherwise a preferred model node without
      // geometry clears it. Otherwise, unless work planes are allowed without a preferred
      // geometry, an active work plane is swapped for its main geometry or subsequence.
      if (guiInfo.hasPreferredGeometry()) {
        gmm.setCurrentGeomSequence(guiInfo.getGeometry());
      } else if (guiInfo.hasPreferredModelNode()) {
        if (guiInfo.getModelNode().getGeom() == null) {
          gmm.setCurrentGeomSequence(null);
        }
      } else if (!guiInfo.isAllowWorkPlaneIfNoPreferredGeometry()) {
        // The cast requires the view model to be a SubModelsModel; any other GuiModelManager
        // throws ClassCastException here.
        IGeomSequence activeSeq = ((SubModelsModel) gmm).getCurrentGeomSequence();
        if ((activeSeq != null) && activeSeq.isWorkPlane()) {
          gmm.setCurrentGeomSequence(activeSeq.getMainGeometryOrSubsequence());
        }
      }

      if (guiInfo.hasPreferredMesh()) {
        gmm.setCurrentMeshSequence(guiInfo.getMesh());
      }

      applyModelState(gmm, guiInfo, model, ctx);
      if (guiInfo.hasPreferredViewDimension()) {
        gmm.setViewDimension(guiInfo.getViewDimension());
      }

      // The resolved type only drives the selection-mode check below; applyViewType still receives
      // the original guiViewType.
      GuiInfo.GuiViewType targetViewType = guiViewType;
      if (guiInfo.hasPreferredViewType()) {
        targetViewType = resolveViewType(guiInfo, guiViewType, ctx);
      }
      // EDIT selection survives only for a draw or sketch target in a 2D model; every other case
      // downgrades EDIT to PRE and leaves other modes as they are.
      if ((!targetViewType.isDrawOrSketch()) || (modelInfo.getSpatialDim() != 2)) {
        SelectionSettings selSettings = modelHolder.getSelectionManager(uifId).getSelectionConfig();
        if (selSettings.getMode() == SelectionMode.EDIT) {
          selSettings.setMode(SelectionMode.PRE);
        }
      }
      if (guiInfo.hasPreferredViewType()) {
        applyViewType(guiInfo, gmm, guiViewType, ctx);
      }

      // On the initial application, render options and, further down, the toolbar are skipped.
      if (!initial) {
        applyRenderOptions(ctx, provider, guiInfo, gmm);
      }
      if (guiInfo.hasRenderWorkPlane()) {
        guiManager.fireAddWorkPlane(guiInfo.getRenderWorkPlane());
      }
      if (guiInfo.hasPreferredOptionalView()) {
        applyOptionalView(guiInfo);
      }
      if (guiInfo.hasDiagramFeature()) {
        applyDiagram(modelHolder, guiInfo);
      }
      if (guiInfo.hasPreferredDesktopToolBar() && !initial) {
        applyToolBar(frame, provider, modelInfo, guiInfo, gmm);
      }

      finishFeature(ctx, provider, model, modelHolder, uifId);
    } finally {
      guiManager.sendQueuedEvents();
      // Reads the view type from modelInfo again. GEOM views get a GEOM_VIEW flag from
      // shouldApplyView, and DRAW, GEOM, MESH and MESHGEOM views get GEOM_MESH_VIEW set to true,
      // so a GEOM view receives both events.
      if (modelInfo.getGuiViewType() == GuiInfo.GuiViewType.GEOM) {
        fireStyleData(
            modelHolder,
            uifId,
            StyleDataEvent.StyleEventType.GEOM_VIEW,
            StyleData.Type.GEOM_VIEW_FLAG,
            shouldApplyView(guiInfo));
      }
      if ((modelInfo.getGuiViewType() == GuiInfo.GuiViewType.DRAW)
          || (modelInfo.getGuiViewType() == GuiInfo.GuiViewType.GEOM)
          || (modelInfo.getGuiViewType() == GuiInfo.GuiViewType.MESH)
          || (modelInfo.getGuiViewType() == GuiInfo.GuiViewType.MESHGEOM)) {
        fireStyleData(modelHolder, uifId, StyleDataEvent.StyleEventType.GEOM_MESH_VIEW, StyleData.Type.GEOM_MESH_VIEW_FLAG, true);
      }
      releaseSession(modelHolder);
    }

    return guiInfo;
  }

  /**
   * Builds one StyleDataEvent tagged with uifId around a single StyleData and fires it through the
   * holder's render data event manager; enabled is captured by the anonymous subclass for its
   * override.
   */
  private void fireStyleData(
      GuiContext holder,
      String uifId,
      StyleDataEvent.StyleEventType type,
      StyleData.Type dataType,
      boolean enabled)
  {
    RenderDataEventManager manager = holder.getRenderDataEventManager();
    StyleDataEvent event = new StyleDataEvent(type);
    event.setId(uifId);
    event.addStyleData(
        new StyleData(dataType, true, enabled) {
          @Override
          public void setBooleanValue(boolean data)
          {
            // Always keeps the value given at construction.
            setValue(Boolean.valueOf(enabled));
          }
        });
    manager.fireStyleEvent(event);
  }

  /**
   * Runs first, outside the try, before the GuiInfo is fetched.
   */
  protected abstract void prepareFeature(ContextInfo ctx, IFeatureDataProvider provider, Model model, GuiContext modelHolder, String uifId);

  /**
   * Last step inside the try; it is skipped when an earlier step throws.
   */
  protected abstract void finishFeature(ContextInfo ctx, IFeatureDataProvider provider, Model model, GuiContext modelHolder, String uifId);

  protected abstract void releaseSession(GuiContext modelHolder);

  protected abstract void applyGeometry(GuiModelManager gmm, GuiInfo guiInfo);

  protected abstract void applyModelState(GuiModelManager gmm, GuiInfo guiInfo, Model model, ContextInfo ctx);

  protected abstract boolean shouldApplyView(GuiInfo guiInfo);

  protected abstract void beginUpdate();

  protected abstract GuiInfo.GuiViewType resolveViewType(GuiInfo guiInfo, GuiInfo.GuiViewType currentType, ContextInfo ctx);

  protected abstract void applyViewType(GuiInfo guiInfo, GuiModelManager gmm, GuiInfo.GuiViewType viewType, ContextInfo ctx);

  protected abstract void applyRenderOptions(ContextInfo ctx, IFeatureDataProvider provider, GuiInfo guiInfo, GuiModelManager gmm);

  protected abstract void applyOptionalView(GuiInfo guiInfo);

  protected abstract void applyToolBar(Object frame, IFeatureDataProvider provider, GuiModelInfo modelInfo, GuiInfo guiInfo, GuiModelManager gmm);

  protected abstract void applyDiagram(GuiContext modelHolder, GuiInfo guiInfo);
}
