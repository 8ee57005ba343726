/*
 * Turns domain selection changes into selection render events for the draw-edit view. Unless
 * suppressed, each change looks up the draw edit manager for the owner's current geometry
 * sequence. Then for each mesh domain and for the CONFIRMED and SELECTED types, it fills one
 * update record with the added and removed ids. Each record is fired as a DRAW_EDIT_SELECTION
 * event aimed at the owner's target axis. Object selection changes and the post-handling callback
 * do nothing.
 */
package com.zentaria.guigraphics.renderer;

import com.zentaria.guigraphics.GuiContext;
import com.zentaria.guigraphics.selection.DomainSelectionState;
import com.zentaria.guigraphics.selection.DrawDomainSelection;
import com.zentaria.guigraphics.selection.DrawObjectSelection;
import com.zentaria.guigraphics.selection.DrawSelectionListener;
import com.zentaria.guigraphics.selection.SelectionModel;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;
import com.zentaria.nativeutil.data.DrawEditManager;
import com.zentaria.nativeutil.data.DrawEditManagerUpdateData;
import com.zentaria.nativeutil.data.RenderDataEvent;

public class DrawSketchSelectionListener implements DrawSelectionListener {

  private SceneGraphManager owner;

  /**
   * While true, every domain selection change is dropped without firing events; toggled only
   * through setSuppressed.
   */
  private boolean suppressed = false;

  DrawSketchSelectionListener(SceneGraphManager sceneGraphManager) {
    this.owner = sceneGraphManager;
  }

  public void setSuppressed(boolean suppressed) {
    this.suppressed = suppressed;
  }

  @Override
  public void drawObjectSelectionChanged(DrawObjectSelection selection) {
  }

  @Override
  public void drawDomainSelectionChanged(DrawDomainSelection selection) {
    // Don't do anything when the listener is suppressed.
    if (suppressed) {
      return;
    }

    // When the domain selection changes
    IGeomSequence geomSeq = owner.getCurrentGeomState().getGeomSequence();
    GuiContext context = owner.getGraphicsRegistry();
    // Resolved once per change, before the loops, so every event of one change goes through the
    // same edit manager.
    DrawEditManager drawEditManager = context.getViewModel().getCreateSubModel(geomSeq).getDrawEditManager();

    // Only the domains of topologies other than GEOM are handled. GEOM domains produce no event
    // here.
    for (DomainSelectionState adSel : selection.getMeshDomains()) {
      // Each of the two kept types gets its own event, so one domain can fire up to two events per
      // change.
      for (SelectionModel.SelectionType type : SelectionModel.SelectionType.values()) {
        if (type == SelectionModel.SelectionType.CONFIRMED || type == SelectionModel.SelectionType.SELECTED) {
          int[] addIds = adSel.getSelected(type);
          int[] remIds = adSel.getDeselected(type);
          // A type with neither added nor removed ids is skipped, so no empty update is sent.
          if (addIds.length > 0 || remIds.length > 0) {
            DrawEditManagerUpdateData editMgrUData = new DrawEditManagerUpdateData();
            // The marking value tells the edit manager which of the two selection kinds the ids
            // belong to.
            DrawSketchSceneDefinition.DrawSketchMarking mark =
              DrawSketchSceneDefinition.DrawSketchMarking.forSelectionType(type);
            drawEditManager
              .fillSelectionData(editMgrUData, adSel.getObjectId(), adSel.getDomainType(), mark.getValue(),
                  addIds, remIds, false);
            RenderDataEvent evt = new RenderDataEvent(editMgrUData, RenderDataEvent.EventType.DRAW_EDIT_SELECTION);
            evt.setTargetAxis(owner.getTargetAxis());
            context.getRenderDataEventManager().fireRenderingEvent(evt);
          }
        }
      }
    }
  }

  @Override
  public void postSelectionChangedHandled() {
  }

}
