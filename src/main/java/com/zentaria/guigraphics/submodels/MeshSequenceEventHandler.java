/*
 * Reacts to queued model events by updating the owner's GUI sub-models, choosing the action from
 * the event tag that GeomEventHandler assigned at registration. The cases look up sub-models by
 * comparing object IDs with sequence IDs or mesh object IDs, then remove them, reset their flags
 * or clear their selections. Several cases end by clearing the owner's current sequence while the
 * owner is muted. geomFeatureAdded registers new work planes while the program runs, using this
 * instance as their listener.
 */
package com.zentaria.guigraphics.submodels;

import com.zentaria.guigraphics.guimodel.SubModel;
import com.zentaria.guigraphics.sequenceevents.GeomEventHandler;
import com.zentaria.model.dbimodel.GeomFeature;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.MeshSequence;
import com.zentaria.model.dbimodel.WorkPlaneFeature;
import com.zentaria.model.util.EventManagerWrapper;
import com.zentaria.model.util.EventWrapper;
import com.zentaria.model.util.MetaModelUtil;
import com.zentaria.model.util.NonEntityModelEventHandler;

import java.util.Iterator;

public class MeshSequenceEventHandler extends NonEntityModelEventHandler {

  private final GeomEventHandler owner;

  public MeshSequenceEventHandler(GeomEventHandler owner) {
    this.owner = owner;
  }

  /**
   * Tags with no case are ignored.
   */
  protected void handleEvent(EventWrapper ew) {
    String tag = ew.getTag();
    switch (tag) {
      case "meshRemoved":
        // In each sub-model, at most the first mesh model with this mesh object ID is removed;
        // every mesh model is cast to LocalSubsequence, so another kind would throw.
        int meshID = ew.getObject().getObjectID();
        for (SubModel model : owner.getSubModels()) {
          for (Iterator<?> iter = model.getMeshModels().iterator(); iter.hasNext(); ) {
            if (meshID == ((LocalSubsequence) iter.next()).getMeshObjectId()) {
              iter.remove();
              break;
            }
          }
        }
        break;
      case "meshBuilt":
        MeshSequence ms = (MeshSequence) ew.getObject();
        int geomID = ms.getGeom().getObjectID();
        // Only the first sub-model whose sequence ID matches the built mesh's geometry has its
        // mesh selections cleared.
        for (SubModel smodel : owner.getSubModels()) {
          if (geomID == ((GuiSubModel) smodel).getSequenceId()) {
            smodel.clearMeshSelections();
            break;
          }
        }
        // The current mesh sequence is cleared while the owner is muted, and the finally block
        // unmutes it even if the setter throws.
        owner.mute();
        try {
          owner.setCurrentMeshSequence(null);
        } finally {
          owner.unmute();
        }
        break;
      case "geomRemoved":
        GeomSequence gs = (GeomSequence) ew.getObject();
        int objID = gs.getObjectID();
        // Removing through the iterator avoids modifying the list during the for-each loop; only
        // the first sub-model with a matching ID is dropped.
        for (Iterator<? extends SubModel> iter = owner.getSubModels().iterator(); iter.hasNext(); ) {
          if (objID == ((GuiSubModel) iter.next()).getSequenceId()) {
            iter.remove();
            break;
          }
        }
        // Also drops the sequence from the selection manager of the handler's model.
        owner.getGuiContext().getSelectionManager(owner.getModelTag()).removeSequenceSelections(gs, false);
        break;
      case "workplanerendering":
        // This resets the sub-models of the work plane's 2D sequence; the code then falls through
        // to reset the 3D sequence that holds the plane.
        int planeID = ((WorkPlaneFeature) ew.getObject()).getSequence2D().getObjectID();
        for (SubModel smodel : owner.getSubModels()) {
          if (planeID == ((GuiSubModel) smodel).getSequenceId()) {
            smodel.setSelectable(false);
            smodel.setHidden(false);
            smodel.setDrawable(false);
            smodel.setMarked(false);
          }
        }
        // falls through to also handle the sequence that owns the work plane
      case "drawBuilt":
      case "geomBuilt":
        GeomSequence sequence;
        // On workplanerendering the event object is the work-plane feature, so its owning sequence
        // is used; for example, a plane with a 2D sequence of ID 7 inside sequence 3 resets
        // sub-models 7 and then 3.
        if ("workplanerendering".equals(ew.getTag())) {
          sequence = ((GeomFeature) ew.getObject()).getSequence();
        } else {
          sequence = (GeomSequence) ew.getObject();
        }
        int seqID = sequence.getObjectID();
        // geomBuilt leaves these flags untouched
        if (!"geomBuilt".equals(tag)) {
          for (SubModel smodel : owner.getSubModels()) {
            if (seqID == ((GuiSubModel) smodel).getSequenceId()) {
              smodel.setSelectable(false);
              smodel.setHidden(false);
              smodel.setDrawable(false);
              smodel.setMarked(false);
            }
          }
        }
        // Only the first matching sub-model loses its edit state and tag and has its selections
        // cleared.
        for (SubModel smodel : owner.getSubModels()) {
          if (seqID == ((GuiSubModel) smodel).getSequenceId()) {
            smodel.setEditable(false);
            smodel.setTag(null);
            smodel.clearMeshSelections();
            break;
          }
        }
        owner.mute();
        try {
          owner.setCurrentGeomSequence(null);
        } finally {
          owner.unmute();
        }
        break;
      case "geomFeatureAdded":
        // This event is registered only for 3D sequences; it gives a new work plane the same two
        // listeners that restoreEventHandlers gives existing ones, with this handler as the
        // target.
        GeomFeature feature = (GeomFeature) ew.getObject();
        if (feature instanceof WorkPlaneFeature) {
          EventManagerWrapper emw = new EventManagerWrapper(feature);

          emw.addAttributeQueuedEventHandler(((WorkPlaneFeature) feature).getSequence2D(), "drawBuilt", this, "buildNumber", MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);

          // queue a workplanerendering event when any of these properties changes
          emw.addPropertyQueuedEventHandler(feature, "workplanerendering", this, MetaModelUtil.META_EVENT_INFO.READ_PERMANENT,
              new String[]{"workplane3d", "showcoincident", "showintersection", "showprojection"});
        }
        break;
    }
  }

}
