/*
 * Turns GUI view switches, sequence changes and hide-list edits into render-data events and
 * selection-model updates. handleGuiEvent dispatches each GUI event, and switchGuiView uses the
 * readiness and dirty flags of the subclass's UpdateState to choose renderGeomUpdate,
 * renderSketchUpdate, renderGeomSequence or renderMeshSequence. It then reapplies hiding. Each
 * render event goes to the onRenderDataEvent hook and then to the application's
 * RenderDataEventManager. Ids of drawn objects are kept in the DrawObjectRegistry next to
 * SelectionModels of the same ids in the SelectionManager. A change to any hide collection of a
 * view calls refreshHiddenSelection, which uses the HideDraw, HideGeom and HideMesh set through
 * the setters.
 */
package com.zentaria.guigraphics;

import com.zentaria.guigraphics.events.GuiEvent;
import com.zentaria.guigraphics.events.GuiEventManager;
import com.zentaria.guigraphics.events.IGuiEventListener;
import com.zentaria.guigraphics.selection.DomainSelectionState;
import com.zentaria.guigraphics.selection.SelectionLevel;
import com.zentaria.guigraphics.selection.SelectionListener;
import com.zentaria.guigraphics.selection.SelectionManager;
import com.zentaria.guigraphics.selection.SelectionManager.SelectionModelType;
import com.zentaria.guigraphics.selection.SelectionMode;
import com.zentaria.guigraphics.selection.SelectionModel;
import com.zentaria.guigraphics.selection.SelectionSorter;
import com.zentaria.guigraphics.guimodel.SubModel;
import com.zentaria.guigraphics.submodels.GuiSubModel;
import com.zentaria.model.data.events.NAMED_EVENT;
import com.zentaria.model.data.events.NODE_EVENT_TYPES;
import com.zentaria.model.dbimodel.DrawObject;
import com.zentaria.model.dbimodel.GeomContainer;
import com.zentaria.model.dbimodel.GeomFeature;
import com.zentaria.model.dbimodel.GeomInfo;
import com.zentaria.model.dbimodel.GeomObject;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.HideDraw;
import com.zentaria.model.dbimodel.HideGeom;
import com.zentaria.model.dbimodel.HideMesh;
import com.zentaria.model.dbimodel.MESH_TYPES;
import com.zentaria.model.dbimodel.MeshSequence;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.dbimodel.ModelEntity;
import com.zentaria.model.dbimodel.PrimitiveModelEntity;
import com.zentaria.model.dbimodel.View;
import com.zentaria.model.dbimodel.WorkPlaneFeature;
import com.zentaria.model.edit.util.GuiInfo.GuiViewType;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;
import com.zentaria.model.util.DrawTopo;
import com.zentaria.model.util.EventManagerWrapper;
import com.zentaria.model.util.EventWrapper;
import com.zentaria.model.util.GeomSequenceUtil;
import com.zentaria.model.util.MetaModelUtil;
import com.zentaria.model.util.NonEntityModelEventHandler;
import com.zentaria.model.util.RenderDataEventManager;
import com.zentaria.model.util.SelectionModelUtil;
import com.zentaria.model.util.ViewUtil;
import com.zentaria.nativeutil.data.AxisViewRenderDataEvent;
import com.zentaria.nativeutil.data.ClearRenderDataEvent;
import com.zentaria.nativeutil.data.IRenderData;
import com.zentaria.nativeutil.data.RemoveRenderDataEvent;
import com.zentaria.nativeutil.data.RenderDataEvent;
import com.zentaria.nativeutil.data.RenderDataEvent.TargetType;
import com.zentaria.nativeutil.data.RenderDraw;
import com.zentaria.nativeutil.data.RenderGeom;
import com.zentaria.nativeutil.data.RenderMeshCollection;
import com.zentaria.nativeutil.data.RenderUpdateInfo;
import com.zentaria.nativeutil.data.RenderUpdateInfo.RenderDrawInfo;
import com.zentaria.nativeutil.data.RenderWorkPlane;
import com.zentaria.nativeutil.data.RepaintRenderDataEvent;
import com.zentaria.nativeutil.preferences.Preferences;
import com.zentaria.systemutils.SystemUtil;
import com.zentaria.util.classes.CsBitSet;
import com.zentaria.util.classes.IntList;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.methods.ArrayOps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstract GUI event listener. Each call to getSelectionManager or getRegistry looks up the
 * selection manager and registry afresh through the subclass's getSelectionKey, so the subclass
 * chooses which selection context is driven.
 */
public abstract class AbstractGuiUpdateManager implements IGuiEventListener {
   /**
    * Shared context that provides the render-data event manager, the view model and the selection
    * managers; it is set once in the constructor.
    */
   protected final GuiContext application;
   /** The view type handled by the last switchGuiView call. */
   protected GuiViewType lastGuiViewType = null;
   /**
    * Set through setHideDraw. applyHideStatus handles it apart from the view's other hide objects:
    * it never hides anything itself, it only exempts what it covers. The value is also passed to
    * ViewUtil.getHiddenEntities.
    */
   private HideDraw hideDraw;
   /**
    * Set through setHideGeom. It only reaches ViewUtil.getHiddenEntities, so it affects the GEOM
    * and mesh views and never the DRAW view.
    */
   private HideGeom hideGeom;
   /**
    * Set through setHideMesh. Like hideGeom, it is only passed to ViewUtil.getHiddenEntities.
    */
   private HideMesh hideMesh;
   /**
    * When true, applyHideStatus returns false at once and leaves draw-view suppression as it is;
    * applyMeshHide does not read this flag.
    */
   private boolean hidingSuspended;

   public AbstractGuiUpdateManager(GuiContext application) {
      this.application = application;
   }

   /**
    * Attaches hide listeners to every view already in the model. It then registers a queued
    * handler so that each view added later gets the same listeners through ViewAddedHandler.
    */
   protected void registerModelListeners(Model model) {
      EventManagerWrapper em = new EventManagerWrapper(model);

      for (Iterator it = model.view().iterator(); it.hasNext();) {
         View v = (View)it.next();
         registerViewListeners(v);
      }

      // The ADDCHILD event on the view list carries the new View as its object; ViewAddedHandler
      // casts it and passes it to registerViewListeners.
      em.addListQueuedEventHandler(model.view(), "viewAdded", new ViewAddedHandler(), NODE_EVENT_TYPES.ADDCHILD,
            MetaModelUtil.META_EVENT_INFO.MODIFY_PERMANENT);
   }

   /**
    * One shared HideEventHandler listens for the add, remove, active and touched events of the
    * view's hide objects, hide entities and hide mesh lists, and for its hidestatus property. Each
    * of these events leads to refreshHiddenSelection.
    */
   private void registerViewListeners(View v) {
      EventManagerWrapper em = new EventManagerWrapper(v);
      HideEventHandler h = new HideEventHandler();

      em.addNamedQueuedEventHandler(v.hideObjects(), "hideObjectAdded", h, NAMED_EVENT.ADDCHILD_INITIALIZED,
            MetaModelUtil.META_EVENT_INFO.READ_PERMANENT, new String[0]);
      em.addListQueuedEventHandler(v.hideObjects(), "hideObjectRemoved", h, NODE_EVENT_TYPES.REMOVECHILD,
            MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);
      em.addAllChildrenNamedQueuedEventHandler(v.hideObjects(), "hideObjectActive", h, NAMED_EVENT.ACTIVE,
            MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);
      em.addAllChildrenSelectionQueuedEventHandler(v.hideObjects(), "hideObjectTouched", h,
            MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);
      em.addAllChildrenSelectionQueuedEventHandler(v.hideEntities(), "hideEntTouched", h,
            MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);
      em.addNamedQueuedEventHandler(v.hideEntities(), "hideEntAdded", h, NAMED_EVENT.ADDCHILD_INITIALIZED,
            MetaModelUtil.META_EVENT_INFO.READ_PERMANENT, new String[0]);
      em.addListQueuedEventHandler(v.hideEntities(), "hideEntRemoved", h, NODE_EVENT_TYPES.REMOVECHILD,
            MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);
      em.addAllChildrenNamedQueuedEventHandler(v.hideEntities(), "hideEntActive", h, NAMED_EVENT.ACTIVE,
            MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);
      em.addAllChildrenSelectionQueuedEventHandler(v.hideMesh(), "hideMeshTouched", h,
            MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);
      em.addNamedQueuedEventHandler(v.hideMesh(), "hideMeshAdded", h, NAMED_EVENT.ADDCHILD_INITIALIZED,
            MetaModelUtil.META_EVENT_INFO.READ_PERMANENT, new String[0]);
      em.addListQueuedEventHandler(v.hideMesh(), "hideMeshRemoved", h, NODE_EVENT_TYPES.REMOVECHILD,
            MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);
      em.addAllChildrenNamedQueuedEventHandler(v.hideMesh(), "hideMeshActive", h, NAMED_EVENT.ACTIVE,
            MetaModelUtil.META_EVENT_INFO.READ_PERMANENT);
      em.addPropertyQueuedEventHandler(v, "hideStatus", h, MetaModelUtil.META_EVENT_INFO.READ_PERMANENT, new String[]{"hidestatus"});
   }

   /**
    * Subclass hook that receives each render event in this class just before it is fired to the
    * RenderDataEventManager.
    */
   protected abstract void onRenderDataEvent(RenderDataEvent event);

   /**
    * Stores the hide definition and at once recomputes suppression for the current view.
    * applyHideStatus skips a null value.
    */
   public void setHideDraw(HideDraw hideDraw) {
      this.hideDraw = hideDraw;
      this.refreshHiddenSelection();
   }

   /**
    * Same pattern as setHideDraw: store the value, then run refreshHiddenSelection for the current
    * view.
    */
   public void setHideGeom(HideGeom hideGeom) {
      this.hideGeom = hideGeom;
      this.refreshHiddenSelection();
   }

   public void setHideMesh(HideMesh hideMesh) {
      this.hideMesh = hideMesh;
      this.refreshHiddenSelection();
   }

   /**
    * Drops all three hide definitions without recomputing anything. Entities they exempted or hid
    * keep their current suppression until the next refreshHiddenSelection.
    */
   public void clearHideObjects() {
      this.hideDraw = null;
      this.hideGeom = null;
      this.hideMesh = null;
   }

   /**
    * Passes every event to onGuiEvent first, then dispatches on the event type. A view change
    * reaches switchGuiView only for the six listed view types; the other types are ignored here.
    */
   public void handleGuiEvent(GuiEvent guiEvent) {
      this.onGuiEvent(guiEvent);
      switch (guiEvent.getType()) {
         case GUIVIEWCHANGED:
            switch (guiEvent.getGuiView()) {
               case DRAW:
               case DRAWSKETCH:
               case GEOM:
               case MESH:
               case MESHGEOM:
               case DIAG:
                  this.switchGuiView(guiEvent.getGuiView(), guiEvent.getOldGuiView());
               }
            break;
         case CURRENTGEOMCHANGED:
            this.handleGeomSequenceEvent(guiEvent);
            break;
         case CURRENTMESHCHANGED:
            this.handleMeshSequenceEvent(guiEvent);
            break;
         case CURRENTPHYSICSCHANGED:
            this.handlePhysicsEvent(guiEvent);
            break;
         // Workplane add and remove events take their render data from the GUI event and are fired
         // straight through; the registry and the selection models are not touched.
         case CLEARWORKPLANE: {
            RenderDataEventManager rm = this.application.getRenderDataEventManager();
            RenderDataEvent re = new RenderDataEvent(guiEvent.getRenderWorkPlane(), RenderDataEvent.EventType.REMOVE);
            this.onRenderDataEvent(re);
            rm.fireRenderingEvent(re);
            break;
         }
         case ADDWORKPLANE: {
            RenderDataEventManager rm = this.application.getRenderDataEventManager();
            RenderDataEvent re = new RenderDataEvent(guiEvent.getRenderWorkPlane(), RenderDataEvent.EventType.ADD);
            this.onRenderDataEvent(re);
            rm.fireRenderingEvent(re);
         }
      }

   }

   /**
    * Called for every GUI event before the built-in dispatch in handleGuiEvent.
    */
   protected abstract void onGuiEvent(GuiEvent event);

   protected abstract GuiEventManager getEventManager();

   protected abstract String getSelectionKey();

   /**
    * Resolved from the application on every call, using the subclass's selection key.
    */
   protected final SelectionManager getSelectionManager() {
      return this.application.getSelectionManager(this.getSelectionKey());
   }

   protected final DrawObjectRegistry getRegistry() {
      return this.getSelectionManager().getRegistry();
   }

   protected abstract UpdateState getUpdateState();

   /**
    * Reacts to a new current geometry sequence. The first time a sequence is seen, it allocates a
    * sequence id in the registry. It then calls onViewTypeChanged and announces the selection
    * level or dimension again for the current view family. A null sequence is ignored.
    */
   protected void handleGeomSequenceEvent(GuiEvent guiEvent) {
      IGeomSequence geom = guiEvent.getGeomSequence();
      if (geom != null) {
         DrawObjectRegistry registry = this.getRegistry();
         // The id has to exist before renderGeomSequence runs, because renderGeomSequence does
         // nothing for a sequence the registry does not know.
         if (!registry.hasSequence(geom)) {
            registry.allocateSequenceId(geom);
         }

         UpdateState ug = this.getUpdateState();
         GuiEventManager em = this.getEventManager();
         GuiViewType guiView = ug.getGuiViewType();
         this.onViewTypeChanged(guiView, geom);
         // Draw views report the draw selection level; geometry and mesh views report the
         // selection dimension. The two checks run independently.
         if (guiView.isDrawOrSketch()) {
            em.fireDrawSelectionDimensionChanged(ug.getSelectionLevel());
         }

         if (guiView.isGeomMesh()) {
            em.fireGeomSelectionDimensionChanged(ug.getSelectionDim());
         }
      }

   }

   /**
    * By default, fires a view-changed event for every view type except DIAG, always with DRAW as
    * the old view.
    */
   protected void onViewTypeChanged(GuiViewType type, IGeomSequence geomSequence) {
      if (type != GuiViewType.DIAG) {
         this.getEventManager().fireGuiViewChanged(type, GuiViewType.DRAW);
      }

   }

   /**
    * Acts only while MESH or MESHGEOM is shown. It re-renders the geometry when the stored entity
    * key differs from the mesh's key to keep. It re-renders the mesh according to isMeshChanged.
    * If either step ran, it refreshes the axis view and repaints once.
    */
   protected void handleMeshSequenceEvent(GuiEvent event) {
      UpdateState ug = this.getUpdateState();
      GuiViewType vt = ug.getGuiViewType();
      if (vt == GuiViewType.MESH || vt == GuiViewType.MESHGEOM) {
         MeshSequence m = event.getMeshSequence();
         // Events the subclass rejects, and events without a mesh, leave rendering untouched.
         if (!this.isMeshEventValid(event) || m == null) {
            return;
         }

         boolean doRefresh = false;
         if (!ug.isKeyUnchanged(m.getGeom(), m.getKeyForEntitiesToKeep())) {
            // renderGeomSequence may replace the selection models, so hiding is reapplied right
            // after it.
            this.renderGeomSequence(vt, m.getGeom(), false, m, RestoreSelection.AUTO);
            this.refreshHiddenSelection();
            doRefresh = true;
         }

         if (!ug.isMeshChanged(m)) {
            this.renderMeshSequence(m, false);
            doRefresh = true;
         }

         if (doRefresh) {
            // With isNew set to true, fireAxisViewEvent targets MESH rather than GEOM.
            this.refreshSequence(m.getGeom(), true);
         }
      }
   }

   protected abstract boolean isMeshEventValid(GuiEvent event);

   protected abstract void handlePhysicsEvent(GuiEvent event);

   /**
    * This hook is the only action switchGuiView takes for the DIAG view.
    */
   protected abstract void onDiagViewActivated();

   /**
    * Called with update set to true by both draw branches of switchGuiView before anything is
    * rendered.
    */
   protected abstract void updateGeomSequence(GeomSequence geom, boolean update);

   /**
    * Error for switchGuiView to throw after it has finished updating the GEOM, MESH or MESHGEOM
    * view; null means there is none. It is only taken when the sequence's model is not a save
    * point.
    */
   protected abstract FlException takePendingError();

   /**
    * Aligns the draw selection level with the view. In DRAW, a level below object level is raised
    * to OBJECT. In DRAWSKETCH with pre-selection mode, the level is set to vertex-and-edge. The
    * level from UpdateState is announced afterwards in every case, whether or not it changed.
    */
   private void updateDrawSelectionLevel(GuiViewType guiView) {
      UpdateState ug = this.getUpdateState();
      switch (guiView) {
         case DRAW:
            if (!ug.getSelectionLevel().isObjectOrHigher()) {
               this.application.getViewModel().setDrawSelectionLevel(SelectionLevel.OBJECT);
            }
            break;
         case DRAWSKETCH:
            if (this.getSelectionManager().getSelectionConfig().getMode() == SelectionMode.PRE) {
               this.application.getViewModel().setDrawSelectionLevel(SelectionLevel.VTX_AND_EDG);
            }
      }

      this.getEventManager().fireDrawSelectionDimensionChanged(ug.getSelectionLevel());
   }

   /**
    * Brings rendering and selection in line with the newly shown view. Each branch runs only when
    * its readiness flag in UpdateState holds. The changed and dirty flags then choose between a
    * full redraw, an incremental update, or only updating the selection level and hiding.
    * lastGuiViewType is recorded at the end, even when nothing was rendered, unless a pending
    * error is thrown first.
    */
   public void switchGuiView(GuiViewType guiView, GuiViewType oldGuiView) {
      RenderDataEventManager rm = this.application.getRenderDataEventManager();
      FlException error = null;
      UpdateState ug = this.getUpdateState();
      switch (guiView) {
         case DRAW:
            if (ug.isBuildReady()) {
               this.onUpdateStateChanged(ug);
               // For a workplane whose feature is marked workplane3d, the sequence that holds the
               // workplane feature is the one passed to updateGeomSequence. gs stays the sequence
               // that is drawn.
               GeomSequence gs = (GeomSequence)ug.getGeomSequence();
               GeomSequence w = gs;
               if (gs.isWorkPlane()) {
                  WorkPlaneFeature wpf = (WorkPlaneFeature)gs.getContainer();
                  if (wpf.getBoolean("workplane3d")) {
                     w = wpf.getSequence();
                  }
               }

               this.updateGeomSequence(w, true);
               this.onGeomSequenceChanged(w);
               // isGeomChanged and then isBuildCurrent select between an incremental update with
               // no changed objects, a full redraw from the current feature's draw infos, and only
               // the selection level plus hiding.
               if (!ug.isGeomChanged(gs)) {
                  this.renderGeomUpdate(gs, new int[0], new boolean[0]);
                  this.updateDrawSelectionLevel(guiView);
               } else if (!ug.isBuildCurrent(gs)) {
                  // Full redraw order: axis view, then the workplane and its projections, then
                  // every draw object of the current feature, each tagged with the view dimension.
                  RenderDrawInfo[] ds = gs.getRenderDrawInfo(gs.current(), Preferences.getRenderLevel());
                  PrimitiveModelEntity me = gs.getContainer();
                  int vd = GeomSequenceUtil.getRenderEventViewDim(gs);
                  RenderDataEvent re = new AxisViewRenderDataEvent(RenderDataEvent.TargetType.DRAW, gs.getSDim());
                  this.onRenderDataEvent(re);
                  re.setViewDim(vd);
                  rm.fireRenderingEvent(re);
                  if (me instanceof WorkPlaneFeature) {
                     WorkPlaneFeature wpf = (WorkPlaneFeature)me;
                     this.renderWorkPlane(rm, wpf, RenderDataEvent.TargetType.DRAW);
                  }

                  for (RenderDrawInfo info : ds) {
                     re = new RenderDataEvent(info.renderData, RenderDataEvent.EventType.ADD);
                     this.onRenderDataEvent(re);
                     re.setViewDim(vd);
                     rm.fireRenderingEvent(re);
                  }

                  this.updateDrawSelectionLevel(guiView);
                  // Selection and highlight are refreshed after the new objects are sent and
                  // before the repaint event.
                  this.getSelectionManager().refreshSelection();
                  this.getSelectionManager().refreshHighlight();
                  re = new RepaintRenderDataEvent();
                  this.onRenderDataEvent(re);
                  rm.fireRenderingEvent(re);
                  this.onGeomSequenceDrawn(gs);
                  ug.setGeomRendered(gs, true);
                  this.applyHideStatus();
               } else {
                  this.updateDrawSelectionLevel(guiView);
                  this.applyHideStatus();
               }

               // The DRAW and DRAWSKETCH branches set these flags in opposite ways: DRAW clears
               // the sketch state here, and DRAWSKETCH clears the geometry-rendered flag at its
               // end.
               ug.setSketchState(gs, false);
            }
            break;
         case DRAWSKETCH:
            if (ug.isBuildReady()) {
               GeomSequence gs = (GeomSequence)ug.getGeomSequence();
               GeomSequence w = gs;
               if (gs.isWorkPlane()) {
                  WorkPlaneFeature wpf = (WorkPlaneFeature)gs.getContainer();
                  if (wpf.getBoolean("workplane3d")) {
                     w = wpf.getSequence();
                  }
               }

               this.updateGeomSequence(w, true);
               this.onGeomSequenceChanged(w);
               // Arriving from another view always gives a full sketch pass: axis view, sketch
               // registration, selection level, repaint and sketch state.
               if (guiView != oldGuiView) {
                  int viewDim = GeomSequenceUtil.getRenderEventViewDim(gs);
                  RenderDataEvent re = new AxisViewRenderDataEvent(RenderDataEvent.TargetType.SKETCH, gs.getSDim());
                  this.onRenderDataEvent(re);
                  re.setViewDim(viewDim);
                  rm.fireRenderingEvent(re);
                  this.renderSketchUpdate(gs);
                  this.updateDrawSelectionLevel(guiView);
                  re = new RepaintRenderDataEvent();
                  this.onRenderDataEvent(re);
                  rm.fireRenderingEvent(re);
                  ug.setSketchState(gs, true);
               } else if (!ug.isSketchDirty(gs)) {
                  this.renderSketchUpdate(gs);
                  this.updateDrawSelectionLevel(guiView);
               } else if (!ug.isDrawDirty(gs)) {
                  int viewDim = GeomSequenceUtil.getRenderEventViewDim(gs);
                  RenderDataEvent re = new AxisViewRenderDataEvent(RenderDataEvent.TargetType.SKETCH, gs.getSDim());
                  this.onRenderDataEvent(re);
                  re.setViewDim(viewDim);
                  rm.fireRenderingEvent(re);
                  this.onGeomSequenceRendered(gs);
                  PrimitiveModelEntity me = gs.getContainer();
                  if (me instanceof WorkPlaneFeature) {
                     WorkPlaneFeature wpf = (WorkPlaneFeature)me;
                     this.renderWorkPlane(rm, wpf, RenderDataEvent.TargetType.SKETCH);
                  }

                  this.updateDrawSelectionLevel(guiView);
                  re = new RepaintRenderDataEvent();
                  this.onRenderDataEvent(re);
                  rm.fireRenderingEvent(re);
                  ug.setSketchState(gs, true);
               } else {
                  this.updateDrawSelectionLevel(guiView);
               }

               ug.setGeomRendered(gs, false);
            }
            break;
         case GEOM:
            if (ug.isMeshReady()) {
               boolean changed = false;
               IGeomSequence gs = ug.getGeomSequence();
               if (!gs.getModel().isSavePoint()) {
                  error = this.takePendingError();
               }

               // When leaving a mesh view, the selection state is copied from the mesh model into
               // the geometry model so that it carries over; nothing is copied if either model is
               // missing.
               if (GuiViewType.MESH == oldGuiView || GuiViewType.MESHGEOM == oldGuiView) {
                  SelectionModel meshModel = this.getSelectionManager().getSequenceModel(SelectionModelType.MESH);
                  SelectionModel geomModel = this.getSelectionManager().getSequenceModel(SelectionModelType.GEOM);
                  if (geomModel != null && meshModel != null) {
                     geomModel.copyStateFrom(meshModel);
                  }
               }

               // needsRebuild compares the entity key rendered last with the empty key used for
               // plain geometry.
               if (this.needsRebuild(ug, guiView, gs, null)) {
                  this.renderGeomSequence(guiView, gs, false, null, RestoreSelection.AUTO);
                  changed = true;
               }

               // A change in suppression alone also counts as a change, so it too leads to the
               // axis-view refresh and the repaint.
               if (this.refreshHiddenSelection()) {
                  changed = true;
               }

               this.getEventManager().fireGeomSelectionDimensionChanged(ug.getSelectionDim());
               if (changed) {
                  this.refreshSequence(gs, false);
               }

               // Thrown only after rendering and the selection-dimension event, so the view has
               // already been updated when the caller receives the error.
               if (error != null) {
                  throw error;
               }
            }
            break;
         case MESH:
         case MESHGEOM:
            if (ug.isSketchReady()) {
               boolean changed = false;
               IGeomSequence gs = ug.getGeomSequence();
               if (!gs.getModel().isSavePoint()) {
                  error = this.takePendingError();
               }

               // The reverse of the copy in the GEOM branch: the geometry selection seeds the mesh
               // model when arriving from GEOM.
               if (GuiViewType.GEOM == oldGuiView) {
                  SelectionModel meshModel = this.getSelectionManager().getSequenceModel(SelectionModelType.MESH);
                  SelectionModel geomModel = this.getSelectionManager().getSequenceModel(SelectionModelType.GEOM);
                  if (geomModel != null && meshModel != null) {
                     meshModel.copyStateFrom(geomModel);
                  }
               }

               // MESH does nothing without a mesh sequence. With one, it renders the geometry if
               // needsRebuild says so, reapplies hiding and re-renders the mesh as new.
               if (guiView == GuiViewType.MESH) {
                  if (ug.hasMeshSequence()) {
                     MeshSequence m = ug.getMeshSequence();
                     if (this.needsRebuild(ug, guiView, gs, m)) {
                        this.renderGeomSequence(guiView, gs, false, m, RestoreSelection.AUTO);
                     }

                     this.refreshHiddenSelection();
                     this.renderMeshSequence(m, true);
                     changed = true;
                  }
               } else {
                  // MESHGEOM renders all mesh-geometry entities unless the mesh is imported; for
                  // an imported mesh, the mesh's cached entities apply instead. A missing mesh
                  // counts as not imported.
                  MeshSequence meshSequence = ug.getMeshSequence();
                  boolean imported = false;
                  if (meshSequence != null) {
                     imported = meshSequence.getType() == MESH_TYPES.IMPORTED;
                  }

                  if (this.needsRebuild(ug, guiView, gs, meshSequence)) {
                     this.renderGeomSequence(guiView, gs, !imported, meshSequence, RestoreSelection.AUTO);
                  }

                  this.refreshHiddenSelection();
                  changed = true;
               }

               this.getEventManager().fireGeomSelectionDimensionChanged(ug.getSelectionDim());
               if (changed) {
                  this.refreshSequence(gs, true);
               }

               if (error != null) {
                  throw error;
               }
            }
            break;
         case DIAG:
            this.onDiagViewActivated();
      }

      this.lastGuiViewType = guiView;
   }

   public abstract void onUpdateFlagChanged(boolean flag);

   /**
    * Hook called in DRAW and DRAWSKETCH after updateGeomSequence. It receives the sequence that
    * was actually updated, which is the enclosing sequence for a 3D workplane.
    */
   protected void onGeomSequenceChanged(GeomSequence geomSequence) {
   }

   /**
    * Decides from UpdateState whether renderGeomSequence must run. The stored key records which
    * entity set was rendered last: the empty key for plain geometry, "ALL" for all mesh-geometry
    * entities, or the mesh's key to keep. Example: in MESHGEOM with a non-imported mesh the key is
    * "ALL", so a rebuild happens unless the last render also used "ALL". Other view types never
    * rebuild.
    */
   protected boolean needsRebuild(UpdateState ug, GuiViewType guiView, IGeomSequence geom, MeshSequence mesh) {
      switch (guiView) {
         case GEOM:
            return !ug.isKeyUnchanged(geom, "");
         case MESH:
            // MESH also rebuilds when the recorded sequence build number differs from
            // getBuildNumberFin. The mesh is dereferenced here, so callers must pass a mesh
            // sequence.
            return ug.isKeyUnchanged(geom, mesh.getKeyForEntitiesToKeep()) && ug.getSequenceBuildNumber(geom) == geom.getBuildNumberFin() ? false : true;
         case MESHGEOM:
            boolean imported = false;
            String key;
            if (mesh != null) {
               imported = mesh.getType() == MESH_TYPES.IMPORTED;
               key = imported ? mesh.getKeyForEntitiesToKeep() : "ALL";
            } else {
               key = "ALL";
            }

            return !ug.isKeyUnchanged(geom, key);
         default:
            return false;
      }
   }

   protected abstract void onUpdateStateChanged(UpdateState ug);

   /**
    * Incrementally updates the draw view. It removes render data, selection models and registry
    * entries for vanished ids. Each new draw object gets a model, a registry entry and an ADD
    * event. It then updates the UpdateState flags and build number and reapplies draw hiding.
    * Nothing happens while rendering is suspended. changedObjects and changedInSequence go to
    * getRenderUpdateInfo for the current feature.
    */
   public void renderGeomUpdate(GeomSequence geom, int[] changedObjects, boolean[] changedInSequence) {
      if (!this.isRenderSuspended()) {
         DrawObjectRegistry registry = this.getRegistry();
         int viewDim = GeomSequenceUtil.getRenderEventViewDim(geom);
         int sdim = geom.getSDim();
         RenderDataEventManager rm = this.application.getRenderDataEventManager();
         SelectionManager sm = this.getSelectionManager();
         RenderUpdateInfo update = geom.getRenderUpdateInfo(geom.current(), changedObjects, changedInSequence, Preferences.getRenderLevel());
         PrimitiveModelEntity me = geom.getContainer();
         if (me instanceof WorkPlaneFeature) {
            WorkPlaneFeature wpf = (WorkPlaneFeature)me;
            this.renderWorkPlane(rm, wpf, RenderDataEvent.TargetType.DRAW);
         }

         RenderDataEvent re;
         // When the update asks to remove everything, the ids to remove are all GEOM-topology ids
         // the registry holds for this sequence.
         if (update.removeAll) {
            update.removedIds = registry.getIdsOfSequence(geom, DrawTopo.GEOM);
         }

         // The remove event is fired first; the selection models and registry entries of those ids
         // are dropped afterwards.
         if (update.removedIds != null && update.removedIds.length > 0) {
            re = new RemoveRenderDataEvent(update.removedIds, RenderDataEvent.TargetType.DRAW, sdim);
            this.onRenderDataEvent(re);
            re.setUnit(geom.lengthUnit(), geom.getUnitScale());
            re.setViewDim(viewDim);
            rm.fireRenderingEvent(re);
            sm.removeModels(update.removedIds, true);
            registry.removeGeomIds(update.removedIds);
         }

         for (RenderDrawInfo ri : update.drawInfos) {
            // Entries without render data are skipped entirely, so they get neither a selection
            // model nor a registry entry.
            if (ri.renderData != null) {
               int id = ri.renderData.getId();
               // Each draw object gets its own selection model keyed by its render id and sized by
               // the entity counts and first dimension from the update info.
               sm.registerModel(new SelectionModel(id, ri.nEntities, ri.firstDim));
               GeomObject obj = geom.feature(ri.featureTag).object(ri.objectTag);
               registry.putGeomObject(obj, id);
               re = new RenderDataEvent(ri.renderData, RenderDataEvent.EventType.ADD);
               this.onRenderDataEvent(re);
               re.setUnit(geom.lengthUnit(), geom.getUnitScale());
               re.setViewDim(viewDim);
               rm.fireRenderingEvent(re);
            }
         }

         UpdateState ug = this.getUpdateState();
         // The axis view is refreshed and a rebuild is flagged only when something was added or
         // removed and the selection is not dirty.
         if ((update.drawInfos.length > 0 || update.removedIds != null && update.removedIds.length > 0) && !ug.isSelectionDirty()) {
            re = new AxisViewRenderDataEvent(RenderDataEvent.TargetType.DRAW, sdim);
            this.onRenderDataEvent(re);
            re.setUnit(geom.lengthUnit(), geom.getUnitScale());
            re.setViewDim(viewDim);
            rm.fireRenderingEvent(re);
            ug.setRebuildPending(true);
         }

         this.onViewDimRendered(viewDim, rm);
         this.onGeomSequenceDrawn(geom);
         ug.setFinalState(geom, false);
         ug.setSketchState(geom, false);
         ug.setGeomUpdated(geom, true);
         ug.setGeomRendered(geom, true);
         // Read before recordGeomBuildNumber, so the check below sees the value from before this call.
         int buildNumber = ug.getGeomBuildNumber(geom);
         ug.recordGeomBuildNumber(geom);
         this.applyHideStatus();
         // A build number of -1 before this call, together with an empty workplane sequence not
         // marked workplane3d, turns the UpdateState on through setEnabled(true).
         if (buildNumber == -1 && geom.isWorkPlane() && geom.isEmpty() && !((WorkPlaneFeature)geom.getContainer()).getBoolean("workplane3d")) {
            ug.setEnabled(true);
         }

         // Workplane sequences never reach onGeomSequenceUpdated from here.
         if (!geom.isWorkPlane()) {
            this.onGeomSequenceUpdated(geom, ug, true);
         }

      }
   }

   /**
    * Reconciles the sketch-topology registry entries and selection models with the objects up to
    * the current or pre-final feature. An object keeps its id when the registry's stored
    * associative ids equal those of its sketch representation; otherwise it gets a new id and
    * model. Leftover ids are removed. Only workplane render data is fired here, not the objects
    * themselves.
    */
   public void renderSketchUpdate(GeomSequence geom) {
      if (!this.isRenderSuspended()) {
         int viewDim = GeomSequenceUtil.getRenderEventViewDim(geom);
         RenderDataEventManager rm = this.application.getRenderDataEventManager();
         SelectionManager sm = this.getSelectionManager();
         DrawObjectRegistry registry = this.getRegistry();
         int[] ids = registry.getIdsOfSequence(geom, DrawTopo.SKETCH);
         Set<Integer> keep = new HashSet();
         GeomObject[] objects = geom.getObjectsUpToFeature(geom.getCurrentOrPreFin());

         // Sketch objects whose associative ids are unchanged keep their selection models
         for (GeomObject obj : objects) {
            DrawObject dobj = obj.getRepInSketch();
            int id = registry.findObjectId(obj, DrawTopo.SKETCH);
            DrawObjectKey key = null;
            // An id of 0 means the registry has no entry. A found entry whose associative ids no
            // longer match is replaced by a new id, and the old id then ends up in toRemove.
            if (id != 0) {
               key = registry.getDrawObject(id);
               if (!Arrays.equals(dobj.getAssocID(), key.getAssocIds())) {
                  key = null;
               }
            }

            if (key != null) {
               keep.add(id);
            } else {
               int newId = registry.allocateId();
               sm.registerModel(new SelectionModel(newId, dobj.getNEntities(), 1));
               registry.putSketchObject(obj, newId);
            }
         }

         // The array size assumes that every kept id came from ids. Example: ids {4,5,6} with keep
         // {5} gives toRemove {4,6}.
         int[] toRemove = new int[ids.length - keep.size()];
         int p = -1;

         for (int idx : ids) {
            if (!keep.contains(idx)) {
               toRemove[++p] = idx;
            }
         }

         sm.removeModels(toRemove, true);
         registry.removeSketchIds(toRemove);
         this.onGeomSequenceRendered(geom);
         PrimitiveModelEntity me = geom.getContainer();
         if (me instanceof WorkPlaneFeature) {
            WorkPlaneFeature wpf = (WorkPlaneFeature)me;
            this.renderWorkPlane(rm, wpf, RenderDataEvent.TargetType.SKETCH);
         }

         this.onViewDimRendered(viewDim, rm);
         UpdateState ug = this.getUpdateState();
         // The opposite of renderGeomUpdate: geometry updated and rendered become false, and the
         // final and sketch states become true.
         ug.setGeomUpdated(geom, false);
         ug.setGeomRendered(geom, false);
         ug.setFinalState(geom, true);
         ug.setSketchState(geom, true);
         // Read before recordSketchBuildNumber, so the check below sees the value from before this call.
         int skb = ug.getSketchBuildNumber(geom);
         ug.recordSketchBuildNumber(geom);
         if (skb == -1 && geom.isWorkPlane() && geom.isEmpty() && !((WorkPlaneFeature)geom.getContainer()).getBoolean("workplane3d")) {
            ug.setEnabled(true);
         }

         if (!geom.isWorkPlane()) {
            this.onGeomSequenceUpdated(geom, ug, true);
         }

      }
   }

   /**
    * Fires a REMOVE event whose anonymous render data reports only the WORK_PLANE type, the given
    * target and dimension 2.
    */
   protected void clearWorkPlane(RenderDataEventManager rm, final TargetType ttype) {
      RenderDataEvent rde = new RenderDataEvent(new IRenderData() {
         public IRenderData.Type getType() {
            return IRenderData.Type.WORK_PLANE;
         }

         public TargetType getTargetType() {
            return ttype;
         }

         public int getDimension() {
            return 2;
         }
      }, RenderDataEvent.EventType.REMOVE);
      this.onRenderDataEvent(rde);
      rm.fireRenderingEvent(rde);
   }

   /**
    * Hook called after a geometry sequence is rendered. isSketch is true when called from
    * renderGeomUpdate or renderSketchUpdate and false when called from renderGeomSequence.
    */
   protected void onGeomSequenceUpdated(GeomSequence geom, UpdateState ug, boolean isSketch) {
   }

   /**
    * Hook at the end of renderMeshSequence; isNewSequence is that method's isNew argument.
    */
   protected void onMeshSequenceUpdated(MeshSequence mesh, UpdateState ug, boolean isNewSequence) {
   }

   /**
    * Hook after a render pass. dim is the view dimension for draw and sketch updates and the space
    * dimension in renderGeomSequence.
    */
   protected void onViewDimRendered(int dim, RenderDataEventManager rm) {
   }

   protected void onGeomSequenceRendered(GeomSequence geom) {
   }

   protected void onGeomSequenceDrawn(GeomSequence geom) {
   }

   /**
    * Called from renderGeomSequence only when SystemUtil.isCadDesktop() is true, with a null
    * container, the real-to-virtual entity map and the real geometry id.
    */
   protected void onContainerRendered(GeomContainer container, IGeomSequence geom, int[][] entities, long realGeomId) {
   }

   /**
    * Clears the DRAW and GEOM targets, and SKETCH as well when the index is 2, using the
    * sub-model's sub-selection index as the dimension. It makes the previous sub-model neither
    * selectable nor drawable, then resets the tag and mesh selections. The cast requires a
    * GuiSubModel.
    */
   public void clearSubModelRender(SubModel subModel) {
      if (!this.isRenderSuspended()) {
         RenderDataEventManager rm = this.application.getRenderDataEventManager();
         int sdim = ((GuiSubModel)subModel).getSubSelectionIndex();
         ClearRenderDataEvent re = new ClearRenderDataEvent(RenderDataEvent.TargetType.DRAW, sdim);
         this.onRenderDataEvent(re);
         rm.fireRenderingEvent(re);
         if (sdim == 2) {
            re = new ClearRenderDataEvent(RenderDataEvent.TargetType.SKETCH, sdim);
            this.onRenderDataEvent(re);
            rm.fireRenderingEvent(re);
         }

         SubModel prev = this.application.getViewModel().getPreviousSubModel();
         if (prev != null) {
            prev.setSelectable(false);
            prev.setDrawable(false);
         }

         re = new ClearRenderDataEvent(RenderDataEvent.TargetType.GEOM, sdim);
         this.onRenderDataEvent(re);
         rm.fireRenderingEvent(re);
         subModel.setTag(null);
         subModel.clearMeshSelections();
      }
   }

   /**
    * Redraws a whole geometry sequence into the GEOM target and, when needed, replaces its GEOM
    * and MESH selection models. With allEntities it renders under the mesh model's id; with a mesh
    * it applies the mesh's cached indices first; otherwise it uses the geometry id. Suspended
    * rendering or a sequence the registry does not know makes it a no-op.
    */
   public void renderGeomSequence(GuiViewType guiView, IGeomSequence geom, boolean allEntities, MeshSequence mesh, RestoreSelection restoreSelection) {
      if (!this.isRenderSuspended()) {
         DrawObjectRegistry registry = this.getRegistry();
         UpdateState ug = this.getUpdateState();
         if (registry.hasSequence(geom)) {
            int idGeom = registry.getSequenceId(geom, SelectionModelType.GEOM);
            int idMesh = registry.getSequenceId(geom, SelectionModelType.MESH);
            int[] mns;
            // Mesh entity counts come from the mesh's current info only when the geometry is
            // defined by the mesh and a mesh is given.
            if (geom.isDefinedByMesh() && mesh != null) {
               mns = mesh.infoCurrent().getNEntities();
            } else {
               mns = geom.getNEntitiesMesh();
            }

            SelectionModel modelMesh = null;
            SelectionModel modelGeom = null;
            boolean equal = false;
            SelectionManager sm = this.getSelectionManager();
            // Existing models are kept only when the sequence is already selected and the mesh
            // model's entity id equals the new count in every dimension of mns. A given mesh on a
            // geometry defined by that mesh always leads to new models.
            if (ug.isGeomSelected(geom)) {
               modelGeom = sm.getActiveModel();
               modelMesh = sm.getSequenceModel(SelectionModelType.MESH);
               equal = mesh == null || !geom.isDefinedByMesh();

               for(int domain = 0; domain < mns.length; ++domain) {
                  if (modelMesh.getEntityId(domain) != mns[domain]) {
                     equal = false;
                     break;
                  }
               }
            }

            // NEVER always builds fresh models. FORCE copies the old state; if either copy fails
            // it drops to AUTO, and the snapshot reset below then needs the sequence to be
            // selected.
            if (!equal || restoreSelection == RestoreSelection.NEVER) {
               SelectionModel geomOld = sm.getSequenceModel(SelectionModelType.GEOM);
               SelectionModel meshOld = sm.getSequenceModel(SelectionModelType.MESH);
               sm.removeModels(new int[]{idGeom, idMesh}, true);
               int firstDim = SelectionModelUtil.getMinEntityIndex(geom, geom.getSDim());
               modelGeom = this.createSelectionModel(idGeom, geom.getNEntities(), firstDim);
               if (geomOld != null) {
                  // Listeners are carried over in every mode, so subscribers of the old model keep
                  // receiving events from its replacement.
                  modelGeom.copyListenersFrom(geomOld);
                  if (restoreSelection == RestoreSelection.FORCE && !modelGeom.copyStateFrom(geomOld)) {
                     restoreSelection = RestoreSelection.AUTO;
                  }
               }

               sm.registerModel(modelGeom);
               modelMesh = this.createSelectionModel(idMesh, mns, firstDim);
               if (meshOld != null) {
                  modelMesh.copyListenersFrom(meshOld);
                  if (restoreSelection == RestoreSelection.FORCE && !modelMesh.copyStateFrom(meshOld)) {
                     restoreSelection = RestoreSelection.AUTO;
                  }
               }

               sm.registerModel(modelMesh);
            }

            RenderDataEventManager rm = this.application.getRenderDataEventManager();
            int sdim = geom.getSDim();
            // The GEOM target is cleared before any new geometry is sent.
            RenderDataEvent re = new ClearRenderDataEvent(RenderDataEvent.TargetType.GEOM, sdim);
            this.onRenderDataEvent(re);
            re.setUnit(geom.lengthUnit(), geom.getUnitScale());
            rm.fireRenderingEvent(re);
            RenderGeom rg = null;
            if (allEntities) {
               // Entity lists are built for dimensions 0 to sdim from the geometry counts ne and
               // the mesh-geometry counts mns, so both need at least sdim+1 entries.
               int[][] ents = new int[sdim + 1][];
               int[] ne = geom.getNEntities();

               for(int i = 0; i <= sdim; ++i) {
                  ents[i] = ArrayOps.range(ne[i], 1, mns[i] - 1);
               }

               rg = geom.getRenderGeom(Preferences.getRenderLevel(), idMesh, ents, null, null, false, false);
            } else if (mesh == null) {
               rg = geom.getRenderGeom(Preferences.getRenderLevel(), idGeom, null, null, null, false, false);
            } else {
               this.applyMeshEntities(mesh, modelMesh);
               rg = geom.getRenderGeom(Preferences.getRenderLevel(), idMesh, null, mesh.tag(), null, false, false);
            }

            if (rg != null) {
               re = new RenderDataEvent(rg, RenderDataEvent.EventType.ADD);
               this.onRenderDataEvent(re);
               re.setUnit(geom.lengthUnit(), geom.getUnitScale());
               rm.fireRenderingEvent(re);
            }

            if (SystemUtil.isCadDesktop()) {
               this.onContainerRendered(null, geom, geom.getRealToVirtualMap(mesh != null ? mesh.tag() : null), geom.getRealGeomId());
            }

            // Snapshots are reset for the model that matches what was drawn: the geometry model
            // when there is no mesh, the mesh model when there is one. NEVER skips only the
            // selection snapshots, not the suppression snapshots.
            if (ug.isGeomSelected(geom) || restoreSelection == RestoreSelection.FORCE) {
               boolean haveMesh = mesh != null;
               if (restoreSelection != RestoreSelection.NEVER) {
                  modelGeom.resetSnapshots(ug.getSelectionDim(), !haveMesh);
                  modelMesh.resetSnapshots(ug.getSelectionDim(), haveMesh);
               }

               modelGeom.resetSuppressionSnapshots(!haveMesh);
               modelMesh.resetSuppressionSnapshots(haveMesh);
            }

            this.onViewDimRendered(sdim, rm);
            // needsRebuild compares against the key recorded here: "ALL", the mesh's key to keep,
            // or the empty key for plain geometry.
            ug.setGeomSelected(geom, true);
            if (allEntities) {
               ug.setGeomKey(geom, "ALL");
            } else if (mesh != null) {
               ug.setGeomKey(geom, mesh.getKeyForEntitiesToKeep());
            } else {
               ug.setGeomKey(geom, "");
            }

            // isGeomOutdated and the MESH case of needsRebuild compare against the build number
            // recorded here.
            ug.recordSequenceBuildNumber(geom);
            if (geom instanceof GeomSequence) {
               this.onGeomSequenceUpdated((GeomSequence)geom, ug, false);
            }

         }
      }
   }

   /**
    * When true, renderGeomUpdate, renderSketchUpdate, renderGeomSequence, renderMeshSequence and
    * clearSubModelRender do nothing; refreshSequence and the workplane methods are not gated by
    * it.
    */
   protected abstract boolean isRenderSuspended();

   /**
    * Fills the model's cached indices for each dimension. For an imported mesh, the first array is
    * empty and the meshed entities come straight from the mesh. Otherwise, the construction
    * entities to keep are collected in a bit set offset by the geometry count and shifted back up.
    * Example: ne[1]=4 and toKeep[1]={6,5,6} set bits {2,1} and give {5,6}, deduplicated, in the
    * bit set's order.
    */
   protected void applyMeshEntities(MeshSequence mesh, SelectionModel model) {
      GeomSequence geom = mesh.getGeom();
      int[] neMesh = geom.getNEntitiesMesh();
      if (mesh.getType() == MESH_TYPES.IMPORTED) {
         for(int dim = 0; dim <= mesh.getSDim(); ++dim) {
            model.setCachedIndices(dim, new int[0], mesh.getMeshedEntities(dim));
         }
      } else {
         int[][] toKeep = mesh.getConstructionEntitiesToKeep();
         int[] ne = geom.getNEntities();

         for(int i = 0; i < toKeep.length; ++i) {
            // Ids to keep must be at least ne[i], since they are stored as offsets from ne[i].
            CsBitSet hidden = new CsBitSet(neMesh[i] - ne[i]);

            for (int id : toKeep[i]) {
               hidden.setBit(id - ne[i]);
            }

            int[] h = hidden.getSetBits();

            for(int id = 0; id < h.length; ++id) {
               h[id] += ne[i];
            }

            model.setCachedIndices(i, h, mesh.getMeshedEntities(i));
         }
      }

   }

   /**
    * Builds a model with one shared listener attached in each dimension of ne. The listener only
    * acts in finalSelectionChangedHandled, where it fires a repaint so selection changes are
    * redrawn.
    */
   protected SelectionModel createSelectionModel(int id, int[] ne, int firstDim) {
      SelectionModel model = new SelectionModel(id, ne, firstDim);
      SelectionListener selectionListener = new SelectionListener() {
         public void postSelectionChangedHandled() {
         }

         public void domainSelectionChanged(DomainSelectionState state) {
         }

         public void finalSelectionChangedHandled() {
            RenderDataEventManager rm = AbstractGuiUpdateManager.this.application.getRenderDataEventManager();
            RepaintRenderDataEvent re = new RepaintRenderDataEvent();
            AbstractGuiUpdateManager.this.onRenderDataEvent(re);
            rm.fireRenderingEvent(re);
         }
      };

      for(int d = 0; d < ne.length; ++d) {
         model.addSelectionListener(selectionListener, d);
      }

      return model;
   }

   /**
    * Replaces the MESH target with the mesh's render collection, if there is one, and applies the
    * mesh's cached entities to the sequence's mesh model. It then resets the UpdateState's mesh
    * bookkeeping before calling onMeshSequenceUpdated.
    */
   public void renderMeshSequence(MeshSequence mesh, boolean isNew) {
      if (!this.isRenderSuspended()) {
         RenderDataEventManager rm = this.application.getRenderDataEventManager();
         int sdim = mesh.getSDim();
         RenderMeshCollection rmc = mesh.getRenderMeshCollection();
         RenderDataEvent re = new ClearRenderDataEvent(RenderDataEvent.TargetType.MESH, sdim);
         this.onRenderDataEvent(re);
         rm.fireRenderingEvent(re);
         if (rmc != null) {
            re = new RenderDataEvent(rmc, RenderDataEvent.EventType.ADD);
            this.onRenderDataEvent(re);
            rm.fireRenderingEvent(re);
         }

         GeomSequence geom = mesh.getGeom();
         DrawObjectRegistry registry = this.getRegistry();
         if (registry.hasSequence(geom)) {
            int idMesh = registry.getSequenceId(geom, SelectionModelType.MESH);
            SelectionModel smm = this.getSelectionManager().getModel(idMesh);
            this.applyMeshEntities(mesh, smm);
         }

         UpdateState ug = this.getUpdateState();
         ug.clearAll();
         ug.setMeshState(mesh, true);
         ug.clearMeshState(mesh);
         this.onMeshSequenceUpdated(mesh, ug, isNew);
      }
   }

   /**
    * Sends an axis-view event and then a repaint; isNew chooses the MESH target instead of GEOM.
    */
   public void refreshSequence(IGeomSequence geom, boolean isNew) {
      this.fireAxisViewEvent(geom, isNew);
      RenderDataEventManager rm = this.application.getRenderDataEventManager();
      RepaintRenderDataEvent repaint = new RepaintRenderDataEvent();
      this.onRenderDataEvent(repaint);
      rm.fireRenderingEvent(repaint);
   }

   /**
    * The unit is set before the hook sees the event, whereas in renderGeomUpdate and
    * renderGeomSequence the hook runs before setUnit.
    */
   public void fireAxisViewEvent(IGeomSequence geom, boolean isNew) {
      RenderDataEventManager rm = this.application.getRenderDataEventManager();
      RenderDataEvent re = new AxisViewRenderDataEvent(isNew ? RenderDataEvent.TargetType.MESH : RenderDataEvent.TargetType.GEOM, geom.getSDim());
      re.setUnit(geom.lengthUnit(), geom.getUnitScale());
      this.onRenderDataEvent(re);
      rm.fireRenderingEvent(re);
   }

   /**
    * For a 3D workplane, draws the sequence holding the workplane up to the feature just before
    * it, at view dimension 3, and then the workplane itself; a missing operation render workplane
    * is replaced by one built from nulls. Example: a workplane at index 2 draws up to the tag of
    * feature 1, and a workplane at index 0 uses an empty tag. Projections are drawn for every
    * workplane.
    */
   protected void renderWorkPlane(RenderDataEventManager rm, WorkPlaneFeature wpf, TargetType targetType) {
      if (wpf.getBoolean("workplane3d")) {
         GeomSequence iseq = wpf.getSequence();
         int ti = iseq.feature().index(wpf.tag());
         String tag = "";
         if (ti - 1 >= 0) {
            tag = ((GeomFeature)iseq.feature().get(ti - 1)).tag();
         }

         RenderDrawInfo[] ds = iseq.getRenderDrawInfo(tag, Preferences.getRenderLevel());

         for (RenderDrawInfo info : ds) {
            RenderDataEvent re = new RenderDataEvent(info.renderData, RenderDataEvent.EventType.ADD);
            re.setViewDim(3);
            this.onRenderDataEvent(re);
            rm.fireRenderingEvent(re);
         }

         RenderWorkPlane rwp = wpf.getOperation().getRenderWorkPlane();
         if (rwp == null) {
            rwp = new RenderWorkPlane(null, null);
         }

         RenderDataEvent rde = new RenderDataEvent(rwp, RenderDataEvent.EventType.ADD);
         this.onRenderDataEvent(rde);
         rm.fireRenderingEvent(rde);
      }

      this.renderProjections(rm, wpf, targetType);
   }

   /**
    * Fires each projection as an ADD event whose target type is overridden to targetType, so the
    * same data can go to DRAW or SKETCH. A null array sends nothing.
    */
   protected void renderProjections(RenderDataEventManager rm, WorkPlaneFeature wpf, final TargetType targetType) {
      RenderDraw[] rps = wpf.getRenderProjArray();
      if (rps != null) {
         for (RenderDraw rp : rps) {
            RenderDataEvent rde = new RenderDataEvent(rp, RenderDataEvent.EventType.ADD) {
               public TargetType getTargetType() {
                  return targetType;
               }
            };
            this.onRenderDataEvent(rde);
            rm.fireRenderingEvent(rde);
         }
      }

   }

   /**
    * Reapplies hiding for the current view: draw objects in DRAW, geometry suppression in GEOM,
    * and mesh-aware suppression in MESH and MESHGEOM. Returns whether any suppression changed;
    * other views, or no view at all, return false.
    */
   public boolean refreshHiddenSelection() {
      if (this.getUpdateState().getGuiViewType() != null) {
         switch (this.getUpdateState().getGuiViewType()) {
            case DRAW:
               return this.applyHideStatus();
            case GEOM:
               return this.applyMeshHide(null);
            case MESH:
            case MESHGEOM:
               return this.applyMeshHide(this.getUpdateState().getMeshSequence());
         }
      }

      return false;
   }

   /**
    * Only applyHideStatus reads this flag; geometry and mesh hiding ignore it.
    */
   public void setHidingSuspended(boolean suspended) {
      this.hidingSuspended = suspended;
   }

   /**
    * The scene graph manager reports entering and leaving the draw view; the draw view's hiding
    * applies only while it is shown.
    */
   public void setDrawActive(boolean active) {
      this.setHidingSuspended(!active);
   }

   /**
    * Recomputes draw-view suppression for whole draw objects (model ids) and for entities inside
    * them. Hides without dimensions hide whole objects; hides with dimensions hide entities, which
    * collectDrawHidden gathers per object id. Objects that hideDraw collects are exempt from
    * whole-object hiding, and if hideDraw has dimensions its entities are subtracted from the
    * entity hiding. It returns false without changes when hiding is suspended or there is no
    * sequence or view.
    */
   private boolean applyHideStatus() {
      if (this.hidingSuspended) {
         return false;
      } else {
         UpdateState ug = this.getUpdateState();
         GeomSequence sequence = (GeomSequence)ug.getGeomSequence();
         if (sequence == null) {
            return false;
         } else {
            View view = ug.getViewFor(sequence);
            if (view == null) {
               return false;
            } else if (ug.getGeomBuildNumber(sequence) != sequence.getBuildNumber()) {
               return false;
            } else {
               DrawObjectRegistry registry = this.getRegistry();
               Set<Integer> hiddenIds = new HashSet();
               String hideStatus = view.getString("hidestatus");
               List<DrawObjectKey> hideEntries = null;
               Map<Integer, List<Set<Integer>>> ownHidden = null;
               // With hidestatus "ignore", or with no hide list, both collections stay empty, so
               // everything that was suppressed is unsuppressed below.
               if (!"ignore".equals(hideStatus) && view.hideObjects() != null) {
                  if (this.hideDraw != null && this.hideDraw.isInModel()) {
                     hideEntries = SelectionSorter.collectEntities(sequence, this.hideDraw, false, false);
                     if (this.hideDraw.dimension().length > 0) {
                        ownHidden = new HashMap();
                        this.collectDrawHidden(this.hideDraw, hideEntries, registry, sequence, ownHidden);
                     }
                  }

                  for (Iterator it = view.hideObjects().iterator(); it.hasNext();) {
                     HideDraw hide = (HideDraw)it.next();
                     if (hide.isActive() && !hide.equals(this.hideDraw) && hide.dimension().length == 0) {
                        List<DrawObjectKey> list = SelectionSorter.collectEntities(sequence, hide, false, false);
                        // ArrayOps.difference removes the objects that hideDraw also collects.
                        // Keys the registry does not know (id 0) are skipped.
                        DrawObjectKey[] keys = hideEntries != null ? (DrawObjectKey[])ArrayOps.difference(list.toArray(new DrawObjectKey[list.size()]), hideEntries.toArray(new DrawObjectKey[hideEntries.size()])) : list.toArray(new DrawObjectKey[list.size()]);

                        for (DrawObjectKey h : keys) {
                           int idx = registry.findDrawObjectId(h, DrawTopo.GEOM);
                           if (idx != 0) {
                              hiddenIds.add(idx);
                           }
                        }
                     }
                  }
               }

               Map<Integer, List<Set<Integer>>> hidden = new HashMap();
               if (!"ignore".equals(hideStatus) && view.hideObjects() != null) {
                  for (Iterator it = view.hideObjects().iterator(); it.hasNext();) {
                     HideDraw hide = (HideDraw)it.next();
                     if (hide.isActive() && !hide.equals(this.hideDraw) && hide.dimension().length > 0) {
                        this.collectDrawHidden(hide, SelectionSorter.collectEntities(sequence, hide, false, false), registry, sequence, hidden);
                     }
                  }

                  if (ownHidden != null) {
                     // Subtracts, for each object and dimension, the entities hideDraw selects
                     // from those the other hides select. Example: object 7 hidden {2,5} in
                     // dimension 1 by the others and {5} by hideDraw leaves {2}.
                     for (Map.Entry<Integer, List<Set<Integer>>> e : hidden.entrySet()) {
                        List<Set<Integer>> toRemove = ownHidden.get(e.getKey());
                        if (toRemove != null) {
                           List<Set<Integer>> values = e.getValue();

                           for(int i = 0; i < values.size(); ++i) {
                              values.get(i).removeAll(toRemove.get(i));
                           }
                        }
                     }
                  }
               }

               SelectionManager sm = this.getSelectionManager();
               // The new id set is compared with getModifiedIds, so only the differences are sent.
               int[] suppressedBefore = sm.getModifiedIds();
               int[] suppressIds;
               // showonlyhidden inverts whole-object hiding: every model that is neither hidden
               // nor has hidden entities is suppressed, so only objects touched by a hide stay
               // visible.
               if ("showonlyhidden".equals(hideStatus)) {
                  IntList ids = new IntList();

                  for (SelectionModel mx : sm.getModels()) {
                     int id = mx.getModelId();
                     if (!hiddenIds.contains(id) && !hidden.containsKey(id)) {
                        ids.add(id);
                     }
                  }

                  suppressIds = ids.toArray();
               } else {
                  suppressIds = new int[hiddenIds.size()];
                  int cp = 0;

                  for (Integer id : hiddenIds) {
                     suppressIds[cp++] = id;
                  }
               }

               // Example: previously suppressed {3,4} and new {4,8} give suppress {8} and
               // unsuppress {3}.
               int[] suppress = ArrayOps.difference(suppressIds, suppressedBefore);
               int[] unsuppress = ArrayOps.difference(suppressedBefore, suppressIds);
               boolean changed = suppress.length > 0 || unsuppress.length > 0;
               // The trailing flag is always true on the second call, and on the first as well when
               // there is nothing to unsuppress.
               sm.setModelsSuppressed(suppress, true, unsuppress.length == 0);
               sm.setModelsSuppressed(unsuppress, false, true);

               List<SelectionManager.DomainEntry> sup = new ArrayList();
               List<SelectionManager.DomainEntry> unsup = new ArrayList();

               for (SelectionModel m : sm.getModels()) {
                  List<Set<Integer>> hiddenSets = hidden.get(m.getModelId());
                  // Hide tags are 1-based and become 0-based indices here. Objects without hidden
                  // entities get empty arrays, which unsuppresses any entity currently suppressed
                  // on them.
                  int[][] suppressDims = new int[sequence.getSDim() + 1][0];
                  if (hiddenSets != null) {
                     for(int d = 0; d <= sequence.getSDim(); ++d) {
                        IntList ids = new IntList();

                        for (Integer i : hiddenSets.get(d)) {
                           ids.add(i - 1);
                        }

                        suppressDims[d] = ids.toArray();
                     }
                  }

                  // In showonlyhidden mode the entity sets are inverted through the object's own
                  // adjacency, so only the hidden entities and their lower-dimensional boundary
                  // stay visible. getDrawObject is safe to call here because collectDrawHidden
                  // only records ids the registry knows.
                  if ("showonlyhidden".equals(hideStatus) && hiddenSets != null) {
                     final GeomObject obj = registry.getDrawObject(m.getModelId()).getDrawObject().castToGeomObject();
                     suppressDims = this.applyAdjacency(suppressDims, new AdjacencyProvider() {
                        public int getDimension() {
                           return ((GeomInfo)obj).getSDim();
                        }

                        public int getEntityCount(int dim) {
                           return ((GeomInfo)obj).getNEntities()[dim];
                        }

                        public int[] getAdjacent(int dimj, int dimi, int tag) {
                           return ((GeomInfo)obj).getAdj(dimj, dimi, tag);
                        }
                     });
                  }

                  // For each dimension, only the difference from the model's current suppressed
                  // indices is queued, as DomainEntry records sent in one batch per direction.
                  for(int dimx = 0; dimx <= sequence.getSDim(); ++dimx) {
                     int[] currentIdx = m.getSuppressedIndices(dimx);
                     int[] extraIds = ArrayOps.difference(suppressDims[dimx], currentIdx);
                     int[] extraUnsuppressed = ArrayOps.difference(currentIdx, suppressDims[dimx]);
                     if (extraIds.length > 0) {
                        sup.add(new SelectionManager.DomainEntry(m.getModelId(), dimx, extraIds));
                     }

                     if (extraUnsuppressed.length > 0) {
                        unsup.add(new SelectionManager.DomainEntry(m.getModelId(), dimx, extraUnsuppressed));
                     }
                  }
               }

               sm.setDomainSuppression(sup.toArray(new SelectionManager.DomainEntry[sup.size()]), true, unsup.size() == 0);
               sm.setDomainSuppression(unsup.toArray(new SelectionManager.DomainEntry[unsup.size()]), false, true);
               // Reports true when either whole objects or entities changed.
               return changed | (sup.size() > 0 || unsup.size() > 0);
            }
         }
      }
   }

   /**
    * Asks the hide object for its entity tags in each collected draw object and adds them, under
    * the object's registry id, to the set for the hide's dimension. Each new id gets sdim+1 empty
    * sets, so hi.getDim() must lie in 0 to sdim. Keys the registry does not know (id 0) are
    * skipped, and m[i] must match ent.get(i).
    */
   private void collectDrawHidden(HideDraw hi, List<DrawObjectKey> ent, DrawObjectRegistry registry, GeomSequence sequence, Map<Integer, List<Set<Integer>>> hidden) {
      DrawObject[] drawObjects = new DrawObject[ent.size()];

      for(int k = 0; k < ent.size(); ++k) {
         drawObjects[k] = ent.get(k).getDrawObject();
      }

      int[][] m = hi.getEntities(drawObjects);

      for(int i = 0; i < ent.size(); ++i) {
         int id = registry.findDrawObjectId(ent.get(i), DrawTopo.GEOM);
         if (id != 0) {
            List<Set<Integer>> dset = hidden.get(id);
            if (dset == null) {
               dset = new ArrayList();

               for(int j = 0; j <= sequence.getSDim(); ++j) {
                  dset.add(new HashSet());
               }

               hidden.put(id, dset);
            }

            Set<Integer> set = dset.get(hi.getDim());

            for (int tag : m[i]) {
               set.add(tag);
            }
         }
      }

   }

   /**
    * Applies geometry or mesh hiding to the active selection model only, and only when the build
    * number recorded at the last renderGeomSequence matches the final build. hidingSuspended is
    * not consulted.
    */
   private boolean applyMeshHide(MeshSequence singleSequence) {
      UpdateState ug = this.getUpdateState();
      IGeomSequence geom = ug.getGeomSequence();
      if (geom == null) {
         return false;
      } else {
         SelectionManager sm = this.getSelectionManager();
         SelectionModel smm = sm.getActiveModel();
         if (smm == null) {
            return false;
         } else if (this.isGeomOutdated(ug, geom)) {
            return false;
         } else {
            return this.applyHideToModel(geom, singleSequence, smm);
         }
      }
   }

   /**
    * Computes the indices to hide in each dimension from the view's hide objects, with none under
    * "ignore", then brings the model's suppressed indices in line by sending only additions and
    * removals. Returns whether any dimension changed. hiddenTags holds sdim+1 sets of 1-based
    * tags, which the compute methods filter and convert.
    */
   public boolean applyHideToModel(IGeomSequence geom, MeshSequence mesh, SelectionModel smm) {
      View view = this.getHideView(geom, this.getUpdateState());
      if (view == null) {
         return false;
      } else {
         String hideStatus = view.getString("hidestatus");
         List hiddenTags;
         if ("ignore".equals(hideStatus)) {
            hiddenTags = new ArrayList();

            for(int i = 0; i <= geom.getSDim(); ++i) {
               hiddenTags.add(new HashSet());
            }
         } else {
            hiddenTags = ViewUtil.getHiddenEntities(view, geom, mesh, this.hideDraw, this.hideGeom, this.hideMesh);
         }

         int[][] hideDims;
         if (mesh == null) {
            hideDims = this.computeHiddenEntities(geom, smm, hideStatus, hiddenTags);
         } else {
            hideDims = this.computeMeshHiddenEntities(geom, mesh, smm, hideStatus, hiddenTags);
         }

         boolean changed = false;

         for(int i = 0; i <= geom.getSDim(); ++i) {
            int[] cs = smm.getSuppressedIndices(i);
            int[] suppress = ArrayOps.difference(hideDims[i], cs);
            int[] unsuppress = ArrayOps.difference(cs, hideDims[i]);
            if (suppress.length > 0 || unsuppress.length > 0) {
               smm.setSuppressedIndices(i, suppress, true, unsuppress.length == 0);
               smm.setSuppressedIndices(i, unsuppress, false, true);
               changed = true;
            }
         }

         return changed;
      }
   }

   /**
    * A null ug falls back to the subclass's UpdateState; the result is the view that UpdateState
    * associates with the sequence.
    */
   public View getHideView(IGeomSequence geom, UpdateState ug) {
      if (ug == null) {
         ug = this.getUpdateState();
      }

      return ug.getViewFor(geom);
   }

   /**
    * True when the build number recorded at the last renderGeomSequence differs from the
    * sequence's final build number. It is protected, so subclasses can change the test.
    */
   protected boolean isGeomOutdated(UpdateState ug, IGeomSequence geom) {
      return ug.getSequenceBuildNumber(geom) != geom.getBuildNumberFin();
   }

   /**
    * Turns 1-based hidden tags into 0-based suppressed indices for a geometry model. In
    * mesh-geometry numbering, the tags are mapped and every mapped entity not among the model's
    * raw selected indices is added, while the original tags stay. showonlyhidden inverts the
    * result through the geometry adjacency.
    */
   private int[][] computeHiddenEntities(IGeomSequence geom, SelectionModel smm, String hideStatus, List<Set<Integer>> hiddenTags) {
      boolean mapToMeshGeom = false;
      int[] ne = geom.getNEntities();

      // getEntityId(dim) is compared with the geometry's entity count. If the model exceeds it in
      // any dimension, every dimension is later mapped into mesh-geometry numbering. If the model
      // is below it, hide tags above the model's value are dropped. hiddenTags is modified in
      // place.
      for(int dim = 0; dim < ne.length; ++dim) {
         if (smm.getEntityId(dim) > ne[dim]) {
            mapToMeshGeom = true;
         } else if (smm.getEntityId(dim) < ne[dim]) {
            int entId = smm.getEntityId(dim);
            Set<Integer> valid = new HashSet();

            for (Integer ho : hiddenTags.get(dim)) {
               if (ho <= entId) {
                  valid.add(ho);
               }
            }

            hiddenTags.set(dim, valid);
         }
      }

      int[][] hideDims = new int[geom.getSDim() + 1][];

      for(int dim = 0; dim <= geom.getSDim(); ++dim) {
         IntList ids = new IntList();
         if (mapToMeshGeom) {
            for (Integer ent : hiddenTags.get(dim)) {
               ids.add(ent);
            }

            int[] xref = ((GeomInfo)geom).mapGeomToMeshGeom(dim, ids.toArray());
            Set<Integer> inModel = new HashSet();

            for (int selected : smm.getSelectedIndicesRaw(dim)) {
               inModel.add(selected);
            }

            for (int ho : xref) {
               if (!inModel.contains(ho)) {
                  hiddenTags.get(dim).add(ho);
               }
            }

            ids.clear();
         }

         // Each tag t becomes index t-1; for example, tags {1,4} give indices {0,3}.
         for (Integer ent : hiddenTags.get(dim)) {
            ids.add(ent - 1);
         }

         hideDims[dim] = ids.toArray();
      }

      if ("showonlyhidden".equals(hideStatus)) {
         hideDims = this.applyAdjacency(hideDims, this.createAdjacency(geom));
      }

      return hideDims;
   }

   /**
    * Mesh version of computeHiddenEntities. It drops tags above the model's entity id in each
    * dimension up to the model's last index and converts the rest to 0-based indices. Under
    * showonlyhidden it inverts them through the imported mesh's adjacency, or otherwise through
    * the sequence's mesh adjacency, which requires a GeomSequence.
    */
   private int[][] computeMeshHiddenEntities(IGeomSequence geom, final MeshSequence mesh, SelectionModel smm, String hideStatus, List<Set<Integer>> hiddenTags) {
      // Example: an entity id of 10 in dimension 1 keeps tags {3,10} and drops 11. hiddenTags
      // needs an entry for every index up to getLastIndex.
      for(int i = 0; i <= smm.getLastIndex(); ++i) {
         int entId = smm.getEntityId(i);
         Set<Integer> valid = new HashSet();

         for (Integer ho : hiddenTags.get(i)) {
            if (ho <= entId) {
               valid.add(ho);
            }
         }

         hiddenTags.set(i, valid);
      }

      int[][] hideDims = new int[geom.getSDim() + 1][];

      for(int i = 0; i <= geom.getSDim(); ++i) {
         IntList ids = new IntList();

         for (Integer d : hiddenTags.get(i)) {
            ids.add(d - 1);
         }

         hideDims[i] = ids.toArray();
      }

      if ("showonlyhidden".equals(hideStatus)) {
         AdjacencyProvider adjacencyProvider;
         if (mesh.getType() == MESH_TYPES.IMPORTED) {
            adjacencyProvider = new AdjacencyProvider() {
               public int getDimension() {
                  return mesh.getSDim();
               }

               public int getEntityCount(int dim) {
                  return mesh.infoCurrent().getNEntities()[dim];
               }

               public int[] getAdjacent(int dimj, int dimi, int tag) {
                  return mesh.infoCurrent().getAdj(dimj, dimi, tag);
               }
            };
         } else {
            final GeomSequence geomSequence = (GeomSequence)geom;
            adjacencyProvider = new AdjacencyProvider() {
               public int getDimension() {
                  return geomSequence.getSDim();
               }

               public int getEntityCount(int dim) {
                  return geomSequence.getNEntitiesMesh()[dim];
               }

               public int[] getAdjacent(int dimj, int dimi, int tag) {
                  return geomSequence.getAdjMesh(dimj, dimi, tag);
               }
            };
         }

         hideDims = this.applyAdjacency(hideDims, adjacencyProvider);
      }

      return hideDims;
   }

   /**
    * Adjacency based on plain geometry entity counts, used by computeHiddenEntities under
    * showonlyhidden.
    */
   private AdjacencyProvider createAdjacency(final IGeomSequence geom) {
      return new AdjacencyProvider() {
         public int getDimension() {
            return geom.getSDim();
         }

         public int getEntityCount(int dim) {
            return geom.getNEntities()[dim];
         }

         public int[] getAdjacent(int dimj, int dimi, int tag) {
            return geom.getAdj(dimj, dimi, tag);
         }
      };
   }

   /**
    * Returns, per dimension, the entities that are neither listed in ids nor bound a listed entity;
    * in dimension 3 a domain is also dropped when one of its boundary entities is dropped.
    */
   private int[][] applyAdjacency(int[][] ids, AdjacencyProvider adjacency) {
      // show starts as all true. Each listed index, and every lower-dimensional entity adjacent to
      // it, is set to false. Adjacency tags are 1-based, hence ent+1 and adj-1. Listed indices at
      // or beyond the entity count are ignored.
      int sdim = adjacency.getDimension();
      boolean[][] show = new boolean[sdim + 1][];

      for(int dimi = 0; dimi <= sdim; ++dimi) {
         show[dimi] = new boolean[adjacency.getEntityCount(dimi)];
         Arrays.fill(show[dimi], true);
      }

      for(int dimi = 0; dimi <= sdim; ++dimi) {
         for (int ent : ids[dimi]) {
            if (ent < show[dimi].length) {
               show[dimi][ent] = false;

               for(int dimj = 0; dimj < dimi; ++dimj) {
                  for (int adj : adjacency.getAdjacent(dimi, dimj, ent + 1)) {
                     show[dimj][adj - 1] = false;
                  }
               }
            }
         }

         // The domain pass runs after the listed entries of dimension 3 are processed, so it sees
         // every drop made in dimensions 0 to 3. Example: a domain sharing a face with a listed
         // domain loses that face and is therefore dropped too.
         if (dimi == 3) {
            for(int ent = 0; ent < show[dimi].length; ++ent) {
               if (show[dimi][ent]) {
                  boolean hiding = false;

                  for(int dimj = 0; dimj < dimi; ++dimj) {
                     for (int adj : adjacency.getAdjacent(dimi, dimj, ent + 1)) {
                        if (!show[dimj][adj - 1]) {
                           hiding = true;
                           break;
                        }
                     }

                     if (hiding) {
                        break;
                     }
                  }

                  if (hiding) {
                     show[dimi][ent] = false;
                  }
               }
            }
         }
      }

      // Result: for each dimension, the 0-based indices still marked true, in ascending order. ids
      // must have exactly sdim+1 entries, since show is indexed by it.
      int[][] hideIds = new int[ids.length][];

      for(int i = 0; i < hideIds.length; ++i) {
         IntList shown = new IntList();

         for(int j = 0; j < show[i].length; ++j) {
            if (show[i][j]) {
               shown.add(j);
            }
         }

         hideIds[i] = shown.toArray();
      }

      return hideIds;
   }

   /**
    * How renderGeomSequence treats selection when it rebuilds models. AUTO keeps the existing
    * models when the counts match. FORCE also copies the old state into replacement models and
    * resets snapshots even for an unselected sequence. NEVER always makes new models, without
    * copying state or resetting selection snapshots.
    */
   public static enum RestoreSelection {
      AUTO,
      FORCE,
      NEVER
   }

   /**
    * Per-sequence render bookkeeping that the manager reads and writes: readiness gates for each
    * view, changed and dirty flags, the entity key rendered last, and recorded build numbers for
    * draw, sketch and sequence renders.
    */
   public interface UpdateState extends GuiModelInfo {
      boolean isBuildReady();

      boolean isMeshReady();

      boolean isSketchReady();

      boolean hasMeshSequence();

      boolean isSelectionDirty();

      void setRebuildPending(boolean pending);

      boolean isGeomChanged(GeomSequence geom);

      boolean isBuildCurrent(GeomSequence geom);

      void setGeomRendered(GeomSequence geom, boolean rendered);

      void setGeomUpdated(GeomSequence geom, boolean updated);

      void recordGeomBuildNumber(GeomSequence geom);

      boolean isSketchDirty(GeomSequence geom);

      boolean isDrawDirty(GeomSequence geom);

      void setSketchState(GeomSequence geom, boolean state);

      void setFinalState(GeomSequence geom, boolean state);

      void recordSketchBuildNumber(GeomSequence geom);

      boolean isKeyUnchanged(IGeomSequence geom, String key);

      boolean isMeshChanged(MeshSequence mesh);

      boolean isGeomSelected(IGeomSequence geom);

      void setGeomSelected(IGeomSequence geom, boolean selected);

      void setGeomKey(IGeomSequence geom, String key);

      void recordSequenceBuildNumber(IGeomSequence geom);

      void clearAll();

      void setMeshState(MeshSequence mesh, boolean state);

      void clearMeshState(MeshSequence mesh);

      int getGeomBuildNumber(GeomSequence geom);

      int getSketchBuildNumber(GeomSequence geom);

      int getSequenceBuildNumber(IGeomSequence geom);

      int getMeshBuildNumber(MeshSequence mesh);

      boolean isEntityChanged(ModelEntity entity);
   }

   /**
    * Gives each view added after registration the same hide listeners as the views present at the
    * start.
    */
   private class ViewAddedHandler extends NonEntityModelEventHandler {
      public void handleEvent(EventWrapper ew) {
         AbstractGuiUpdateManager.this.registerViewListeners((View)ew.getObject());
      }
   }

   /**
    * Shared by all hide events of a view; each of them triggers a full recomputation for the
    * current view.
    */
   private class HideEventHandler extends NonEntityModelEventHandler {
      public void handleEvent(EventWrapper ew) {
         AbstractGuiUpdateManager.this.refreshHiddenSelection();
      }
   }

   /**
    * Lets applyAdjacency run over plain geometry, mesh geometry or an imported mesh. getAdjacent
    * takes a 1-based tag whose dimension is the first argument and returns 1-based tags in the
    * dimension given second.
    */
   private interface AdjacencyProvider {
      int getDimension();

      int getEntityCount(int dim);

      int[] getAdjacent(int dimj, int dimi, int tag);
   }
}
