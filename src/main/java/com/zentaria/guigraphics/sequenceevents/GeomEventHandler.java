/*
 * Subscribes one shared MeshSequenceEventHandler to queued change events on the inherited model's
 * geometry and mesh sequences, and unsubscribes it again. restoreEventHandlers creates that
 * handler first and then registers it under tags that the handler later reads back with getTag()
 * to pick its action. removeEventHandlers repeats the same registrations with the same handler
 * field, so restoreEventHandlers must have run before it. The handler calls back into this object
 * for the sub-models, the GUI context and the model tag.
 */
package com.zentaria.guigraphics.sequenceevents;

import com.zentaria.guigraphics.GuiContext;
import com.zentaria.guigraphics.guimodel.SubModel;
import com.zentaria.guigraphics.submodels.MeshSequenceEventHandler;
import com.zentaria.model.data.events.NAMED_EVENT;
import com.zentaria.model.data.events.NODE_EVENT_TYPES;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.PropFeature;
import com.zentaria.model.dbimodel.WorkPlaneFeature;
import com.zentaria.model.util.EventManagerWrapper;
import com.zentaria.model.util.MetaModelUtil;

public class GeomEventHandler extends ModelManagerImpl {

  /**
   * The single listener passed to every registration below; restoreEventHandlers replaces it and
   * removeEventHandlers passes it back, so removal uses the instance from the latest restore.
   */
  private MeshSequenceEventHandler eventHandler;

  /**
   * The handler uses this and modelTag on geomRemoved to reach the selection manager for this
   * model.
   */
  private GuiContext parent;
  private String modelTag;

  public GeomEventHandler(GuiContext parent, String modelTag) {
    this.parent = parent;
    this.modelTag = modelTag;
  }

  public GuiContext getGuiContext() {
    return parent;
  }

  public String getModelTag() {
    return modelTag;
  }

  /**
   * Left empty: the work-plane listeners for each sequence are registered in restoreEventHandlers
   * and, for features added later, by the handler's geomFeatureAdded case.
   */
  @Override
  public void addGeomSequenceEventHandlers(SubModel subModel, GeomSequence geomSequence) {
  }

  @Override
  public void restoreEventHandlers() {
    // Created before any registration so that every subscription below shares this one instance.
    eventHandler = new MeshSequenceEventHandler(this);

    EventManagerWrapper emw = new EventManagerWrapper(model);
    // Removing a child from the mesh list or the geometry list queues meshRemoved or geomRemoved;
    // the tag string is what the handler's switch matches on.
    emw.addListQueuedEventHandler(model.mesh(), "meshRemoved", eventHandler, NODE_EVENT_TYPES.REMOVECHILD, MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);
    emw.addListQueuedEventHandler(model.geom(), "geomRemoved", eventHandler, NODE_EVENT_TYPES.REMOVECHILD, MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);

    // Both of these watch every child of the geometry list: drawBuilt on buildNumber and geomBuilt
    // on buildNumberFin, which the handler treats differently.
    emw.addAllChildrenAttributeQueuedEventHandler(model.geom(), "drawBuilt", eventHandler, "buildNumber", MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);
    emw.addAllChildrenAttributeQueuedEventHandler(model.geom(), "geomBuilt", eventHandler, "buildNumberFin", MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);

    emw.addAllChildrenAttributeQueuedEventHandler(model.mesh(), "meshBuilt", eventHandler, "buildNumber", MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);

    // Only work-plane features present at this moment are covered here; the handler adds the same
    // two listeners to work planes created later in 3D sequences.
    for (GeomSequence gs : model.geom()) {
      for (PropFeature f : gs.feature()) {
        if (f instanceof WorkPlaneFeature) {

          emw.addAttributeQueuedEventHandler(((WorkPlaneFeature) f).getSequence2D(), "drawBuilt", eventHandler, "buildNumber", MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);

          // queue a workplanerendering event when any of these properties changes
          emw.addPropertyQueuedEventHandler(f, "workplanerendering", eventHandler, MetaModelUtil.META_EVENT_INFO.READ_PERMANENT,
              new String[]{"workplane3d", "showcoincident", "showintersection", "showprojection"});
        }
      }
      // Only sequences with space dimension 3 are watched for added features, so work planes added
      // elsewhere get no listeners until the next restore.
      if (gs.getSDim() == 3) {
        emw.addNamedQueuedEventHandler(gs.feature(), "geomFeatureAdded", eventHandler, NAMED_EVENT.ADDCHILD_INITIALIZED, MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);
      }
    }
  }

  @Override
  public void removeEventHandlers() {

    // When the model is not in the model, nothing is unregistered.
    if (!model.isInModel()) return;

    // Each call mirrors one in restoreEventHandlers, with the same target, tag, attribute and
    // handler, so the pairs must be kept in step.
    EventManagerWrapper emw = new EventManagerWrapper(model);
    emw.removeListQueuedEventHandler(model.mesh(), "meshRemoved", eventHandler, NODE_EVENT_TYPES.REMOVECHILD, MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);
    emw.removeListQueuedEventHandler(model.geom(), "geomRemoved", eventHandler, NODE_EVENT_TYPES.REMOVECHILD, MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);

    emw.removeAllChildrenAttributeQueuedEventHandler(model.geom(), "drawBuilt", eventHandler, "buildNumber", MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);
    emw.removeAllChildrenAttributeQueuedEventHandler(model.geom(), "geomBuilt", eventHandler, "buildNumberFin", MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);
    emw.removeAllChildrenAttributeQueuedEventHandler(model.mesh(), "meshBuilt", eventHandler, "buildNumber", MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);

    // This walks the features present now, so work planes added after restore through
    // geomFeatureAdded are unregistered here too.
    for (GeomSequence gs : model.geom()) {
      for (PropFeature f : gs.feature()) {
        if (f instanceof WorkPlaneFeature) {

          emw.removeAttributeQueuedEventHandler(((WorkPlaneFeature) f).getSequence2D(), "drawBuilt", eventHandler, "buildNumber", MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);

          // queue a workplanerendering event when any of these properties changes
          emw.removePropertyQueuedEventHandler(f, "workplanerendering", eventHandler, MetaModelUtil.META_EVENT_INFO.READ_PERMANENT,
              new String[]{"workplane3d", "showcoincident", "showintersection", "showprojection"});
        }
      }
      if (gs.getSDim() == 3) {
        emw.removeNamedQueuedEventHandler(gs.feature(), "geomFeatureAdded", eventHandler, NAMED_EVENT.ADDCHILD_INITIALIZED, MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);
      }
    }
  }

}
