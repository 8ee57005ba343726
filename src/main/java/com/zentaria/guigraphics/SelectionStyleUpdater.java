/*
 * Rebuilds the per-part selection material data for one graphics view and skips the work when
 * nothing relevant has changed. update checks isApplicable, snapshots the view into an
 * UpdateContext and lets the subclass choose sequences. Then, inside a selection cache, it hashes
 * the color theme name plus a subclass state key. A hash equal to the last stored one returns
 * false; otherwise the subclass adds materials to the caller's list and the hash is saved.
 * releaseResources runs in finally on every call that passed isApplicable.
 */
package com.zentaria.guigraphics;

import com.zentaria.model.dbimodel.GeomObjectSelectionFeature;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.dbimodel.ViewBase;
import com.zentaria.model.dbimodel.application.AppView;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;
import com.zentaria.model.util.MultiphysicsUtil;
import com.zentaria.nativeutil.theme.ColorThemes;
import com.zentaria.renderer.server.graphics3d.PartMaterialData;
import com.zentaria.util.methods.CsColorTheme;

import java.util.List;

public abstract class SelectionStyleUpdater
{
  /**
   * Starts at 0 rather than UNSET_STATE; resetState forces the next update to rebuild unless its
   * key happens to hash to -1.
   */
  private int lastStateHash;

  private static int UNSET_STATE = -1;

  /**
   * Per-call snapshot. sequences stays null until update fills it from collectSequences, and
   * materials is the caller's list, which the collect hooks append to.
   */
  protected class UpdateContext
  {
    public Model model;
    public GuiModelInfo viewContext;
    public IGeomSequence geomSequence;
    public List<GeomSequence> sequences;
    public boolean hasSelection;
    public DrawObjectRegistry objectRegistry;
    List<PartMaterialData> materials;
    public final GeomObjectSelectionFeature selectionFeature;

    public UpdateContext(GuiContext holder, String uifId, List<PartMaterialData> tempMaterials, GeomObjectSelectionFeature sf)
    {
      model = holder.getViewModel().getModel();
      viewContext = holder.getModelInfo(uifId);
      geomSequence = viewContext.getGeomSequence();

      hasSelection = isSelectionShown(viewContext, model);

      objectRegistry = holder.getSelectionManager(uifId).getRegistry();

      materials = tempMaterials;
      selectionFeature = sf;
    }
  }

  protected static ViewBase findBaseView(GuiModelInfo viewContext, Model model)
  {
    ViewBase vb = viewContext.getViewFor(viewContext.getGeomSequence());
    if (vb instanceof AppView) {
      return vb;
    } else {
      // A view that is not an AppView is looked up again by tag among the model's views; the
      // result is null when there is no view or the tag is absent.
      return ((vb != null) && model.view().hasTag(vb.tag())) ? model.view(vb.tag()) : null;
    }
  }

  public static boolean isSelectionShown(GuiModelInfo viewContext, Model model)
  {
    ViewBase v = findBaseView(viewContext, model);
    // Missing properties count as false, so selection shows only when showselection is true and
    // renderwireframe is not true.
    if ((v != null) && v.hasProperty("showselection") && v.getBoolean("showselection")) {
      if (v.hasProperty("renderwireframe") && v.getBoolean("renderwireframe")) {
        return false;
      } else {
        return true;
      }
    } else {
      return false;
    }
  }

  public void resetState()
  {
    lastStateHash = UNSET_STATE;
  }

  public boolean update(GuiContext modelHolder, String uifId, List<PartMaterialData> tempMaterials, GeomObjectSelectionFeature selectionFeature)
  {
    if (!isApplicable(modelHolder, uifId)) {
      return false;
    }

    try {
      UpdateContext ctx = new UpdateContext(modelHolder, uifId, tempMaterials, selectionFeature);
      ctx.sequences = collectSequences(ctx);

      try (var selCache = new MultiphysicsUtil.SelectionCacheCloseable(ctx.geomSequence.getModel().material())) {
        int stateHash = computeStateHash(ctx);
        if (stateHash == lastStateHash) {
          return false;
        }
        collectMaterials(ctx);
        collectOutputMaterials(ctx);

        // Saved only after both collect steps finish, so a step that throws leaves the old hash
        // and the next call rebuilds.
        lastStateHash = stateHash;
      }
    } finally {
      endUpdate();
    }

    return true;

  }

  protected abstract List<GeomSequence> collectSequences(UpdateContext ctx);

  private int computeStateHash(UpdateContext ctx) {
    StringBuilder stateKey = new StringBuilder();

    CsColorTheme theme = ColorThemes.getTheme(ctx.model.colorTheme());
    stateKey.append("$$COLORTHEME=").append(theme.getName()).append("$$");


    stateKey.append(buildStateKey(ctx));

    return stateKey.toString().hashCode();
  }

  protected abstract String buildStateKey(UpdateContext ctx);

  protected abstract void collectMaterials(UpdateContext ctx);

  protected abstract void collectOutputMaterials(UpdateContext ctx);

  private void endUpdate()
  {
    releaseResources();
  }

  protected abstract void releaseResources();

  protected abstract boolean isApplicable(GuiContext modelHolder, String uifId);
}
