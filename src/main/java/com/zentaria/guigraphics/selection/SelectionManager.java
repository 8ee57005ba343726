/*
 * Tracks selection and suppression state for the drawn objects of one graphics view, keeping one
 * SelectionModel per draw id and reporting changes to listeners as diffs. Changes are made on the
 * models first and announced later. Object-level changes are found by comparing the models against
 * the id snapshots in selectedSetsByType, nonConfirmedIds and suppressedIds, which are rebuilt
 * after each announcement. Domain-level changes are queued in changedModels or
 * changedSuppressionModels until a notify method drains them. Most operations branch on the view
 * type and selection level read from GuiContext: whole objects or per-dimension domains in draw
 * and sketch views, or the single active sequence model in geometry and mesh views. Guest
 * selections are captured at check-in, remapped onto the sequence's new objects at check-out and
 * restored once, in that order.
 */
package com.zentaria.guigraphics.selection;

import com.zentaria.guigraphics.DrawObjectKey;
import com.zentaria.guigraphics.DrawObjectRegistry;
import com.zentaria.guigraphics.GuiContext;
import com.zentaria.guigraphics.GuiModelInfo;
import com.zentaria.guigraphics.events.GuiEvent;
import com.zentaria.guigraphics.events.IGuiEventListener;
import com.zentaria.guigraphics.views.MainAxisView;
import com.zentaria.model.dbimodel.GeomManagerNative;
import com.zentaria.model.dbimodel.GeomObject;
import com.zentaria.model.dbimodel.GeomObjectSelection;
import com.zentaria.model.dbimodel.GeomObjectSelectionFeature;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.edit.util.GuiInfo;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;
import com.zentaria.model.selections.CircularCurveSelectionFilter;
import com.zentaria.model.selections.FilletSelectionFilter;
import com.zentaria.model.selections.GuestSelectionManager;
import com.zentaria.model.selections.ISelectionFilter;
import com.zentaria.model.selections.LinearEntitySelectionFilter;
import com.zentaria.model.util.DrawTopo;
import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;
import com.zentaria.renderer.server.canvas.DrawSketchActionType;
import com.zentaria.systemutils.SystemUtil;
import com.zentaria.util.classes.IntList;
import com.zentaria.util.methods.ArrayOps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SelectionManager
implements IGuiEventListener,
GuestSelectionManager {
    /**
     * Source of model info, views and the event manager, looked up by graphicsId on nearly every
     * call, so the view type and selection level in force at call time decide what each operation
     * does.
     */
    protected GuiContext guiContext;
    protected final String graphicsId;
    /**
     * Filled by the first successful lookup in getCanvas and kept from then on; null until the
     * main axis view exists.
     */
    private MainAxisView axisView;
    protected final DrawObjectRegistry registry;
    /**
     * Selection models keyed by draw id. getModels expects every registry id of the current
     * sequence and topology to have an entry here.
     */
    private final HashMap<Integer, SelectionModel> modelsById;
    private final List<DrawSelectionListener> objectSelectionListeners;
    private final List<DrawSuppressionListener> suppressionListeners;
    /**
     * Unlike the other listener lists, adding does not check for duplicates, so a listener added
     * twice is called twice per preview.
     */
    private List<SelectionPreviewListener> previewListeners;
    /**
     * Snapshot of the last announced object selection: set i holds the ids of models that had
     * SelectionModel.SelectionType.values()[i] set, with one set for each constant except the
     * last. notifyObjectSelectionChanged diffs the models against it and then rebuilds it.
     */
    private HashSet<Integer>[] selectedSetsByType;
    /**
     * Snapshot of the ids of models that were not initialized at the last announcement;
     * computeSelectionDiff uses it to build the init and uninit lists.
     */
    private HashSet<Integer> nonConfirmedIds;
    /**
     * Snapshot of the ids of modified models at the last object suppression announcement.
     */
    private HashSet<Integer> suppressedIds;
    /**
     * Models whose domain selection changed and that wait for notifyDomainSelectionChanged. The
     * linked set keeps first-change order and holds each model once, however often it changes
     * before the announcement.
     */
    private final Set<SelectionModel> changedModels = new LinkedHashSet<SelectionModel>();
    /**
     * Models whose domain suppression changed, drained by notifyDomainSuppressionChanged.
     */
    private final Set<SelectionModel> changedSuppressionModels = new LinkedHashSet<SelectionModel>();
    /**
     * Created on the first add; null means none were added, which registerModel checks.
     */
    private List<SelectionListener> domainSelectionListeners;
    private List<DomainSuppressionListener> domainSuppressionListeners;
    /**
     * Set by ADDEDITOBJECT and cleared by CLEAREDITOBJECT events in handleGuiEvent.
     */
    private SelectionModel eventSelectionModel = null;
    private final SelectionSettings selectionConfig;
    /**
     * Selections captured by createCheckInGuestSelections: one entry in the draw view, two
     * (dimensions 0 and 1) in the sketch view; null when nothing is pending.
     */
    private TopoSelectionInfo[] guestStates;
    /**
     * Sequence the guest states belong to; later check-out and restore calls are ignored for any
     * other sequence.
     */
    private GeomSequence guestSequence;

    public SelectionManager(GuiContext guiContext, String graphicsId, SelectionSettings selectionConfig) {
        this.guiContext = guiContext;
        this.graphicsId = graphicsId;
        this.selectionConfig = selectionConfig;
        // createRegistry is overridable and runs inside this constructor, so an override executes
        // before any subclass fields are initialized.
        this.registry = this.createRegistry();
        this.modelsById = new HashMap();
        // The snapshots start empty, so the first announcement reports every current selection as
        // added.
        this.selectedSetsByType = new HashSet[SelectionModel.SelectionType.values().length - 1];
        for (int i = 0; i < this.selectedSetsByType.length; ++i) {
            this.selectedSetsByType[i] = new HashSet();
        }
        this.nonConfirmedIds = new HashSet();
        this.suppressedIds = new HashSet();
        this.objectSelectionListeners = new ArrayList<DrawSelectionListener>();
        this.suppressionListeners = new ArrayList<DrawSuppressionListener>();
        this.previewListeners = new ArrayList<SelectionPreviewListener>();
    }

    /**
     * Factory hook that lets subclasses supply their own registry; the default is a plain
     * DrawObjectRegistry.
     */
    protected DrawObjectRegistry createRegistry() {
        return new DrawObjectRegistry();
    }

    public ICsOnScreenContext3d getCanvas() {
        // The lookup is retried on every call while it is null, so a view that appears later is
        // still picked up.
        if (this.axisView == null) {
            this.axisView = this.guiContext.getMainAxisView(this.graphicsId);
        }
        // Gives null while no main axis view exists for graphicsId; refreshScene then skips the
        // redraw.
        return this.axisView != null ? this.axisView.getCanvas3d() : null;
    }

    public void refreshScene() {
        ICsOnScreenContext3d canvas = this.getCanvas();
        if (canvas != null) {
            canvas.markSceneSelectionChanged();
        }
    }

    public SelectionSettings getSelectionConfig() {
        return this.selectionConfig;
    }

    public DrawObjectRegistry getRegistry() {
        return this.registry;
    }

    /**
     * The label comes from the draw object that the registry keeps for the id.
     */
    public String getEntityLabel(int modelId) {
        return this.registry.getDrawObject(modelId).getDrawObject().getLabel();
    }

    /**
     * Builds one label per id, in the same order as modelIds.
     */
    public String[] getEntityLabels(int[] modelIds) {
        int size = modelIds.length;
        String[] labels = new String[size];
        for (int i = 0; i < size; ++i) {
            labels[i] = this.getEntityLabel(modelIds[i]);
        }
        return labels;
    }

    /**
     * Builds parallel arrays: onames[i] is the label and entities[i] the entity ids of the i-th
     * element in the collection's iteration order.
     */
    public GeomObjectSelection.SelectionInfo toSelectionInfo(Collection<ModelEntities> selections) {
        int size = selections.size();
        GeomObjectSelection.SelectionInfo selectionInfo = new GeomObjectSelection.SelectionInfo();
        selectionInfo.onames = new String[size];
        selectionInfo.entities = new int[size][];
        int i = 0;
        for (ModelEntities entities : selections) {
            selectionInfo.onames[i] = this.getEntityLabel(entities.getModelId());
            // Entity ids are shifted up by one, so ids [0, 4] are stored as [1, 5];
            // getDomainsMatching applies the opposite shift when it reads filter status.
            selectionInfo.entities[i] = ArrayOps.addToEach(entities.getEntityIds(), 1);
            ++i;
        }
        return selectionInfo;
    }

    /**
     * Domain selection and suppression listeners are attached to every dimension from 0 to
     * getLastIndex(), and only when the registry knows the model id. Ones added after this call are
     * not attached to models already registered.
     */
    public void registerModel(SelectionModel model) {
        // Listeners are attached only when the registry knows the id, but the model is stored and
        // the scene refreshed either way. For example, a model whose getLastIndex is 2 receives
        // each listener at dimensions 0, 1 and 2. Registering a second model with the same id
        // replaces the first in the map.
        if (this.getRegistry().containsId(model.getModelId())) {
            int dim;
            if (this.domainSelectionListeners != null) {
                for (SelectionListener listener : this.domainSelectionListeners) {
                    for (dim = 0; dim <= model.getLastIndex(); ++dim) {
                        model.addSelectionListener(listener, dim);
                    }
                }
            }
            if (this.domainSuppressionListeners != null) {
                for (DomainSuppressionListener listener : this.domainSuppressionListeners) {
                    for (dim = 0; dim <= model.getLastIndex(); ++dim) {
                        model.addSuppressionListener(listener, dim);
                    }
                }
            }
        }
        this.modelsById.put(model.getModelId(), model);
        this.refreshScene();
    }

    public void removeSequenceSelections(IGeomSequence sequence, boolean notify) {
        DrawObjectRegistry registry = this.getRegistry();
        // Draw ids of both the GEOM and SKETCH topologies of the sequence are dropped, together
        // with their snapshot entries.
        this.removeModels(registry.getIdsOfSequence(sequence, DrawTopo.GEOM), notify);
        this.removeModels(registry.getIdsOfSequence(sequence, DrawTopo.SKETCH), notify);
        // The sequence-level GEOM and MESH model ids exist only while the registry still knows the
        // sequence.
        if (registry.hasSequence(sequence)) {
            this.removeModels(new int[]{registry.getSequenceId(sequence, SelectionModelType.GEOM), registry.getSequenceId(sequence, SelectionModelType.MESH)}, notify);
        }
        if (notify) {
            this.refreshScene();
        }
        // The registry is updated last, after its ids for the sequence were read above.
        registry.updateSequence(sequence);
    }

    public void removeModels(int[] modelIds, boolean notify) {
        for (int id : modelIds) {
            // Each id leaves the map and every snapshot, so no snapshot keeps an id whose model is
            // gone; ids that were never registered are ignored.
            this.modelsById.remove(id);
            for (HashSet set : this.selectedSetsByType) {
                set.remove(id);
            }
            this.nonConfirmedIds.remove(id);
            this.suppressedIds.remove(id);
        }
        // With notify the scene is redrawn, but no selection listener is told of the removal.
        if (notify) {
            this.refreshScene();
        }
    }

    /**
     * Gives null for an id that was never registered or has been removed.
     */
    public SelectionModel getModel(int modelId) {
        return this.modelsById.get(modelId);
    }

    public SelectionModel getSequenceModel(SelectionModelType type) {
        // Gives null when the view has no sequence or the registry has no entry for it.
        IGeomSequence sequence = this.guiContext.getModelInfo(this.graphicsId).getGeomSequence();
        if (sequence == null) {
            return null;
        }
        if (!this.getRegistry().hasSequence(sequence)) {
            return null;
        }
        return this.getModel(this.getRegistry().getSequenceId(sequence, type));
    }

    public SelectionModel getActiveModel() {
        // Mesh and mesh-geometry views use the sequence's MESH model; every other view, including
        // a null view type, uses the GEOM model.
        if (this.guiContext.getModelInfo(this.graphicsId).getGuiViewType() == GuiInfo.GuiViewType.MESH || this.guiContext.getModelInfo(this.graphicsId).getGuiViewType() == GuiInfo.GuiViewType.MESHGEOM) {
            return this.getSequenceModel(SelectionModelType.MESH);
        }
        return this.getSequenceModel(SelectionModelType.GEOM);
    }

    public void addObjectSelectionListener(DrawSelectionListener listener) {
        // Duplicates are ignored, so each listener is called once per event.
        if (!this.objectSelectionListeners.contains(listener)) {
            this.objectSelectionListeners.add(listener);
        }
    }

    public void removeObjectSelectionListener(DrawSelectionListener listener) {
        this.objectSelectionListeners.remove(listener);
    }

    public void addSuppressionListener(DrawSuppressionListener listener) {
        if (!this.suppressionListeners.contains(listener)) {
            this.suppressionListeners.add(listener);
        }
    }

    public void removeSuppressionListener(DrawSuppressionListener listener) {
        this.suppressionListeners.remove(listener);
    }

    public void addPreviewListener(SelectionPreviewListener listener) {
        this.previewListeners.add(listener);
    }

    public void removePreviewListener(SelectionPreviewListener listener) {
        this.previewListeners.remove(listener);
    }

    /**
     * Only models registered after this call receive the listener.
     */
    public void addDomainSelectionListener(SelectionListener listener) {
        // The list is created lazily and duplicates are ignored.
        if (this.domainSelectionListeners == null) {
            this.domainSelectionListeners = new ArrayList<SelectionListener>();
        }
        if (!this.domainSelectionListeners.contains(listener)) {
            this.domainSelectionListeners.add(listener);
        }
    }

    public void addDomainSuppressionListener(DomainSuppressionListener listener) {
        if (this.domainSuppressionListeners == null) {
            this.domainSuppressionListeners = new ArrayList<DomainSuppressionListener>();
        }
        if (!this.domainSuppressionListeners.contains(listener)) {
            this.domainSuppressionListeners.add(listener);
        }
    }

    /**
     * Sets or clears the whole-object SELECTED flag and announces it; the Flagged variants take
     * confirm false to defer the announcement.
     */
    public void selectEntity(int modelId, boolean value) {
        this.applyEntitySelection(new int[]{modelId}, value, true, SelectionModel.SelectionType.SELECTED);
    }

    public void selectEntities(int[] modelIds, boolean value) {
        this.applyEntitySelection(modelIds, value, true, SelectionModel.SelectionType.SELECTED);
    }

    public void selectEntitiesFlagged(int[] modelIds, boolean value, boolean confirm) {
        this.applyEntitySelection(modelIds, value, confirm, SelectionModel.SelectionType.SELECTED);
    }

    /**
     * Sets or clears the whole-object CONFIRMED flag on the models and announces it.
     */
    public void confirmEntity(int modelId, boolean value) {
        this.applyEntitySelection(new int[]{modelId}, value, true, SelectionModel.SelectionType.CONFIRMED);
    }

    public void confirmEntities(int[] modelIds, boolean value) {
        this.applyEntitySelection(modelIds, value, true, SelectionModel.SelectionType.CONFIRMED);
    }

    public void confirmEntitiesFlagged(int[] modelIds, boolean value, boolean confirm) {
        this.applyEntitySelection(modelIds, value, confirm, SelectionModel.SelectionType.CONFIRMED);
    }

    public void setEntityOfType(int modelId, boolean value, SelectionModel.SelectionType type) {
        this.applySelectionOfType(new int[]{modelId}, value, true, type);
    }

    public void setEntitiesOfType(int[] modelIds, boolean value, SelectionModel.SelectionType type) {
        this.applySelectionOfType(modelIds, value, true, type);
    }

    /**
     * Both checks run before any model changes: the type must be a feature selection, and setting
     * it requires a single type, so composite types may only be cleared. The feature-shown event
     * fires only after a set.
     */
    public void applySelectionOfType(int[] modelIds, boolean value, boolean confirm, SelectionModel.SelectionType type) {
        if (type == null || !type.isFeatureSelectType()) {
            throw new IllegalArgumentException("The selection type must be a feature selection.");
        }
        if (value && !type.isSingleType()) {
            throw new IllegalArgumentException("The selection type " + type.name() + " can only be used when clearing the selection.");
        }
        this.applyEntitySelection(modelIds, value, confirm, type);
        if (value) {
            this.guiContext.getEventManager().fireFeatureSelectionShown();
        }
    }

    /**
     * Every id must be registered: an unknown id gives a null model and the loop stops partway,
     * leaving the earlier ids changed.
     */
    private void applyEntitySelection(int[] modelIds, boolean value, boolean confirm, SelectionModel.SelectionType type) {
        for (int i = 0; i < modelIds.length; ++i) {
            this.modelsById.get(modelIds[i]).setTypeFlags(value, type);
        }
        // With confirm false the snapshots stay as they were, so the next notifySelectionChanged
        // still reports these changes.
        if (confirm) {
            this.notifySelectionChanged();
        }
    }

    /**
     * Sets the initialized flag, which the diff reports in its init and uninit lists rather than
     * as a type change.
     */
    public void setModelsSelected(int[] modelIds, boolean value) {
        for (int i = 0; i < modelIds.length; ++i) {
            this.modelsById.get(modelIds[i]).setInitialized(value);
        }
        this.notifySelectionChanged();
    }

    /**
     * Suppression is kept as each model's modified flag; with confirm false the change is reported
     * by the next updateObjectSuppression.
     */
    public void setModelsSuppressed(int[] modelIds, boolean value, boolean confirm) {
        for (int i = 0; i < modelIds.length; ++i) {
            this.modelsById.get(modelIds[i]).setModified(value);
        }
        if (confirm) {
            this.updateObjectSuppression();
        }
    }

    /**
     * The ids are model ids at the whole-object level and entity indices of the current dimension
     * in geometry views; draw domain selections are rejected with an exception.
     */
    public void clearEntities(int[] ids) {
        SelectionType selectionType = this.getCurrentSelectionType();
        switch (selectionType) {
            case DRAWOBJECTS: {
                for (int id : ids) {
                    this.modelsById.get(id).setSelected(false);
                    this.modelsById.get(id).setConfirmed(false);
                    this.modelsById.get(id).setFeatureSelection(false, SelectionModel.SelectionType.FEATURESELECTED);
                }
                // The hook gets -1 because whole objects have no dimension.
                this.onEntityChanged(false, true, true, -1);
                this.notifySelectionChanged();
                break;
            }
            case DRAWDOMAINS: {
                throw new RuntimeException("Draw domain selections not handled by this method.");
            }
            case GEOMDOMAINS: {
                SelectionModel m = this.getActiveModel();
                int entityId = this.getCurrentEntityId();
                // The hook and the model's notification run only when the model reports that
                // something was cleared.
                if (m != null && m.clearIndicesOfAllTypes(entityId, ids, false)) {
                    this.onEntityChanged(false, true, true, entityId);
                    m.notifySelectionChanged(entityId);
                }
                break;
            }
        }
    }

    public void clearSelection() {
        this.clearSelectionWithState(false);
    }

    public void clearSelectionWithState(boolean confirm) {
        this.clearSelectionByMode(confirm, true, false);
    }

    public void clearConfirmed() {
        this.clearConfirmedWithState(false);
    }

    public void clearConfirmedWithState(boolean confirm) {
        this.clearSelectionByMode(confirm, false, true);
    }

    public void clearUnconfirmedSelection() {
        this.clearSelectionByMode(false, true, true);
    }

    public void toggleSelection(boolean confirm) {
        this.clearSelectionByMode(confirm, true, true);
    }

    /**
     * clearSelection and clearSelectionWithState pass only clearSelected, which takes the remove
     * path; clearConfirmed takes the add path; clearUnconfirmedSelection and toggleSelection pass
     * both flags, which takes the sync path.
     */
    private void clearSelectionByMode(boolean confirm, boolean clearSelected, boolean clearConfirmed) {
        SelectionType selectionType = this.getCurrentSelectionType();
        switch (selectionType) {
            case DRAWOBJECTS: {
                for (SelectionModel m : this.getModels()) {
                    // Trace with only clearSelected: a model that is selected and confirmed
                    // becomes unconfirmed and unselected, while a selected but unconfirmed model
                    // stays as it is. With both flags every selected model flips its confirmed
                    // flag and loses selected.
                    if (m.isSelected() && (clearSelected && m.isConfirmed() || clearConfirmed && !m.isConfirmed())) {
                        m.setConfirmed(!m.isConfirmed());
                        m.setSelected(false);
                    }
                }
                this.onEntityChanged(false, true, true, -1);
                // confirm is passed as fireAlways, so with confirm true listeners receive the diff
                // even when it is empty.
                this.notifyObjectSelectionChanged(confirm);
                break;
            }
            case DRAWDOMAINS: {
                for (int id : this.getCurrentEntityIds()) {
                    for (SelectionModel m : this.getModels()) {
                        // Both flags choose syncConfirmedSelectedNotify, only clearSelected
                        // chooses removeConfirmedSelectedNotify and only clearConfirmed chooses
                        // addConfirmedSelectedNotify; models that report a change are queued.
                        if (clearSelected && clearConfirmed ? m.syncConfirmedSelectedNotify(id, false) : (clearSelected ? m.removeConfirmedSelectedNotify(id, false) : m.addConfirmedSelectedNotify(id, false))) {
                            this.changedModels.add(m);
                        }
                    }
                    this.onEntityChanged(false, true, true, id);
                    // Each dimension of the level is announced on its own, again with confirm as
                    // fireAlways.
                    this.notifyDomainSelectionChanged(confirm, id);
                }
                break;
            }
            case GEOMDOMAINS: {
                SelectionModel m = this.getActiveModel();
                if (m != null) {
                    int entityId = this.getCurrentEntityId();
                    if (clearSelected && clearConfirmed) {
                        // The hook and model notification run when the model changed, or always
                        // when confirm is true.
                        if (m.syncConfirmedSelectedNotify(entityId, false) || confirm) {
                            this.onEntityChanged(false, true, true, entityId);
                            m.notifySelectionChanged(entityId);
                        }
                    } else if (clearSelected) {
                        if (m.removeConfirmedSelectedNotify(entityId, false) || confirm) {
                            this.onEntityChanged(false, true, true, entityId);
                            m.notifySelectionChanged(entityId);
                        }
                    } else if (m.addConfirmedSelectedNotify(entityId, false) || confirm) {
                        this.onEntityChanged(false, true, true, entityId);
                        m.notifySelectionChanged(entityId);
                    }
                }
                break;
            }
        }
    }

    public void setAllSelected(boolean confirm) {
        // Runs setEntityState for each id from getCurrentEntityIds, which is a single dimension in
        // geometry views.
        for (int id : this.getCurrentEntityIds()) {
            this.setEntityState(id, confirm, SelectionModel.SelectionType.SELECTED);
        }
    }

    public void setSelected(int modelId, boolean confirm) {
        this.setEntityState(modelId, confirm, SelectionModel.SelectionType.SELECTED);
    }

    public void setAllConfirmed(boolean confirm) {
        for (int id : this.getCurrentEntityIds()) {
            this.setEntityState(id, confirm, SelectionModel.SelectionType.CONFIRMED);
        }
    }

    public void setConfirmed(int modelId, boolean confirm) {
        this.setEntityState(modelId, confirm, SelectionModel.SelectionType.CONFIRMED);
    }

    public void setAllFeatureSelected(boolean confirm) {
        for (int id : this.getCurrentEntityIds()) {
            this.setEntityState(id, confirm, SelectionModel.SelectionType.FEATURESELECTED);
        }
    }

    public void setFeatureSelected(int modelId, boolean confirm) {
        this.setEntityState(modelId, confirm, SelectionModel.SelectionType.FEATURESELECTED);
    }

    /**
     * Every branch turns off each subtype of the given type. The branch comes from
     * getSelectionTypeFor(entityId): in draw views a negative id works on the whole-object flags
     * of every model, and any other id on that dimension of every model.
     */
    private void setEntityState(int entityId, boolean confirm, SelectionModel.SelectionType type) {
        SelectionType selectionType = this.getSelectionTypeFor(entityId);
        switch (selectionType) {
            case DRAWOBJECTS: {
                for (SelectionModel m : this.getModels()) {
                    for (SelectionModel.SelectionType singleType : type.getSubtypes()) {
                        m.setTypeFlags(false, singleType);
                    }
                }
                if (confirm) {
                    this.notifySelectionChanged();
                }
                break;
            }
            case DRAWDOMAINS: {
                for (SelectionModel m : this.getModels()) {
                    for (SelectionModel.SelectionType singleType : type.getSubtypes()) {
                        // Only models whose flags really changed are queued for the announcement.
                        if (!m.clearType(entityId, false, singleType)) continue;
                        this.changedModels.add(m);
                    }
                }
                if (confirm) {
                    this.notifyDomainSelectionChanged(false, entityId);
                }
                break;
            }
            case GEOMDOMAINS: {
                SelectionModel m = this.getActiveModel();
                if (m != null) {
                    for (SelectionModel.SelectionType singleType : type.getSubtypes()) {
                        // In geometry views confirm is handed to the active model, which announces
                        // on its own.
                        m.clearType(entityId, confirm, singleType);
                    }
                }
                break;
            }
        }
    }

    public void clearFeatureSelection(SelectionModel.SelectionType ... types) {
        // -2 matches no dimension, so the object selection and every dimension are cleared
        this.clearSelectionOfTypes(-2, false, types);
        if (ArrayOps.contains(types, SelectionModel.SelectionType.FEATURESELECTED)) {
            this.guiContext.getEventManager().fireFeatureSelectionCleared();
        }
    }

    /**
     * entityId names the level that is kept: -1 keeps the whole-object flags, and a dimension
     * keeps that dimension's flags.
     */
    public void clearFeatureSelectionOf(int entityId, SelectionModel.SelectionType ... types) {
        this.clearSelectionOfTypes(entityId, true, types);
    }

    /**
     * entityId is the level left untouched: object-level flags are cleared unless it is -1, and
     * each dimension 0 to spatialDim is cleared unless it equals entityId. Example with spatialDim
     * 3 and entityId 1: the object level and dimensions 0, 2 and 3 are cleared, and dimension 1 is
     * kept. An empty types array is rejected.
     */
    private void clearSelectionOfTypes(int entityId, boolean allEntities, SelectionModel.SelectionType ... types) {
        if (types.length == 0) {
            throw new IllegalArgumentException("No selection types given.");
        }
        GuiModelInfo guiInfo = this.guiContext.getModelInfo(this.graphicsId);
        // checkEmpty is true when types name FEATURESELECTED or one of its subtypes; only then is
        // the kept level inspected and fireFeatureSelectionCleared possibly fired.
        boolean checkEmpty = !ArrayOps.contains(types, SelectionModel.SelectionType.FEATURESELECTED) && Arrays.stream(SelectionModel.SelectionType.FEATURESELECTED.getSubtypes()).noneMatch(subtype -> ArrayOps.contains(types, subtype)) ? false : true;
        switch (guiInfo.getGuiViewType()) {
            case DRAW: 
            case DRAWSKETCH: {
                boolean featureSelected = false;
                // For any entityId other than -1, the object-level flags of every model are
                // cleared and announced first.
                if (entityId != -1) {
                    for (SelectionModel selectionModel : this.getModels()) {
                        for (SelectionModel.SelectionType type : types) {
                            for (SelectionModel.SelectionType singleType : type.getSubtypes()) {
                                selectionModel.setTypeFlags(false, singleType);
                            }
                        }
                    }
                    this.notifySelectionChanged();
                } else if (checkEmpty) {
                    for (SelectionModel selectionModel : this.getModels()) {
                        if (!selectionModel.isAnyTypeSelected(new SelectionModel.SelectionType[]{SelectionModel.SelectionType.FEATURESELECTED})) continue;
                        featureSelected = true;
                        break;
                    }
                }
                for (int i = 0; i <= guiInfo.getSpatialDim(); ++i) {
                    if (i != entityId) {
                        for (SelectionModel selectionModel : this.getModels()) {
                            for (SelectionModel.SelectionType type : types) {
                                for (SelectionModel.SelectionType singleType : type.getSubtypes()) {
                                    if (!selectionModel.clearType(i, false, singleType)) continue;
                                    this.changedModels.add(selectionModel);
                                }
                            }
                        }
                        // Each cleared dimension is announced on its own; an empty queue produces
                        // no event.
                        this.notifyDomainSelectionChanged(false, i);
                        continue;
                    }
                    // The kept dimension is searched only while no remaining feature selection has
                    // been found.
                    if (featureSelected || !checkEmpty) continue;
                    for (SelectionModel selectionModel : this.getModels()) {
                        if (selectionModel.getIndicesOfTypes(entityId, new SelectionModel.SelectionType[]{SelectionModel.SelectionType.FEATURESELECTED}).length <= 0) continue;
                        featureSelected = true;
                        break;
                    }
                }
                // The cleared event fires only when checkEmpty holds and no kept level still has a
                // FEATURESELECTED flag.
                if (featureSelected || !checkEmpty) break;
                this.guiContext.getEventManager().fireFeatureSelectionCleared();
                break;
            }
            case GEOM: 
            case MESH: 
            case MESHGEOM: {
                SelectionModel m = this.getActiveModel();
                if (m == null) break;
                // Geometry views touch only the active model, which announces each dimension where
                // something was cleared.
                for (int i = 0; i <= guiInfo.getSpatialDim(); ++i) {
                    if (i != entityId) {
                        boolean changed = false;
                        for (SelectionModel.SelectionType type : types) {
                            for (SelectionModel.SelectionType singleType : type.getSubtypes()) {
                                changed |= m.clearType(i, false, singleType);
                            }
                        }
                        if (changed) {
                            m.notifySelectionChanged(i);
                        }
                        continue;
                    }
                    // At the kept dimension the cleared event fires when checkEmpty holds and no
                    // FEATURESELECTED index remains there.
                    if (!checkEmpty || m.getIndicesOfTypes(entityId, new SelectionModel.SelectionType[]{SelectionModel.SelectionType.FEATURESELECTED}).length != 0) continue;
                    this.guiContext.getEventManager().fireFeatureSelectionCleared();
                }
                break;
            }
        }
    }

    public void updateAllSelection(boolean confirm) {
        // Runs updateSelection for each dimension of the current level.
        for (int id : this.getCurrentEntityIds()) {
            this.updateSelection(id, confirm);
        }
    }

    /**
     * For whole objects every model loses selected, confirmed and FEATURESELECTED, whatever
     * entityId is. Otherwise entityId is the dimension whose flags are cleared.
     */
    public void updateSelection(int entityId, boolean confirm) {
        SelectionType selectionType = this.getSelectionTypeFor(entityId);
        switch (selectionType) {
            case DRAWOBJECTS: {
                for (SelectionModel m : this.getModels()) {
                    m.setSelected(false);
                    m.setConfirmed(false);
                    m.setFeatureSelection(false, SelectionModel.SelectionType.FEATURESELECTED);
                }
                if (confirm) {
                    this.notifySelectionChanged();
                }
                break;
            }
            case DRAWDOMAINS: {
                for (SelectionModel m : this.getModels()) {
                    // Only models that changed are queued; with confirm false they stay queued for
                    // a later announcement.
                    if (!m.clearAllTypes(entityId, false)) continue;
                    this.changedModels.add(m);
                }
                if (confirm) {
                    this.notifyDomainSelectionChanged(false, entityId);
                }
                break;
            }
            case GEOMDOMAINS: {
                SelectionModel m = this.getActiveModel();
                if (m != null) {
                    // In geometry views the active model announces on its own when confirm is
                    // true.
                    m.clearAllTypes(entityId, confirm);
                }
                break;
            }
        }
    }

    /**
     * Confirms everything at the current level: every model in object mode, every free index in
     * domain modes.
     */
    public void selectAll() {
        SelectionType selectionType = this.getCurrentSelectionType();
        switch (selectionType) {
            case DRAWOBJECTS: {
                for (SelectionModel m : this.getModels()) {
                    if (!m.isConfirmed()) {
                        m.setConfirmed(true);
                    }
                }
                this.notifySelectionChanged();
                break;
            }
            case DRAWDOMAINS: {
                for (int id : this.getCurrentEntityIds()) {
                    for (SelectionModel m : this.getModels()) {
                        // For each dimension, the indices from ArrayOps.range(0, 1,
                        // m.getEntityId(id) - 1) that are not yet in the confirmed list are
                        // confirmed, so indices already confirmed are not passed again.
                        if (m.setIndicesConfirmedNotify(id, ArrayOps.subtract(ArrayOps.range(0, 1, m.getEntityId(id) - 1), m.getConfirmedList(id)), true, false)) {
                            this.changedModels.add(m);
                        }
                    }
                    // Each dimension of the level is announced on its own.
                    this.notifyDomainSelectionChanged(false, id);
                }
                break;
            }
            case GEOMDOMAINS: {
                SelectionModel m = this.getActiveModel();
                if (m != null) {
                    int entityId = this.getCurrentEntityId();
                    m.setIndicesConfirmed(entityId, ArrayOps.subtract(ArrayOps.range(0, 1, m.getEntityId(entityId) - 1), m.getConfirmedList(entityId)), true);
                }
                break;
            }
        }
    }

    public void selectModelEntity(int selectionModelId, int selDim, int entityId, boolean confirm, boolean domains) {
        this.selectModelEntities(selectionModelId, selDim, new int[]{entityId}, confirm, domains);
    }

    /**
     * checkEntityDimension throws before anything changes. confirm is the value to set or clear;
     * domains false leaves the model queued for a later announcement, as restoreGuestSelections
     * does.
     */
    public void selectModelEntities(int selectionModelId, int selDim, int[] entityIds, boolean confirm, boolean domains) {
        this.checkEntityDimension(selDim);
        SelectionModel m = this.modelsById.get(selectionModelId);
        if (m.setIndicesConfirmedNotify(selDim, entityIds, confirm, false)) {
            this.changedModels.add(m);
        }
        if (domains) {
            this.notifyDomainSelectionChanged(false, selDim);
        }
    }

    /**
     * In draw and sketch views the dimension must match the current selection level, which may
     * cover several dimensions; in other views it must equal the selection dimension exactly. Any
     * other value throws a RuntimeException.
     */
    private void checkEntityDimension(int selDim) {
        GuiModelInfo guiInfo = this.guiContext.getModelInfo(this.graphicsId);
        GuiInfo.GuiViewType type = guiInfo.getGuiViewType();
        if (type != null && type.isDrawOrSketch()) {
            if (!guiInfo.getSelectionLevel().matchesDimension(selDim)) {
                throw new RuntimeException("Unexpected entity dimension: " + selDim);
            }
        } else if (selDim != guiInfo.getSelectionDim()) {
            throw new RuntimeException("Unexpected entity dimension: " + selDim);
        }
    }

    /**
     * Clears every selection type at the given indices and queues each model even when nothing
     * changed, so the announcement covers all of them.
     */
    public void selectEntityPairs(int selDim, ModelEntities[] entities) {
        this.checkEntityDimension(selDim);
        for (int i = 0; i < entities.length; ++i) {
            SelectionModel m = this.modelsById.get(entities[i].modelId);
            m.clearIndicesOfAllTypes(selDim, entities[i].getEntityIds(), false);
            this.changedModels.add(m);
        }
        this.onEntityChanged(false, true, true, selDim);
        this.notifyDomainSelectionChanged(false, selDim);
    }

    /**
     * selDim must be 0 or more; confirm is passed down as the value to set or clear, and domains
     * true announces at once.
     */
    public void selectEntitiesOf(ModelEntities[] entities, int selDim, boolean confirm) {
        this.applyEntityPairs(entities, selDim, confirm, true, SelectionModel.SelectionType.SELECTED);
    }

    public void selectEntitiesOfFlagged(ModelEntities[] entities, int selDim, boolean confirm, boolean domains) {
        this.applyEntityPairs(entities, selDim, confirm, domains, SelectionModel.SelectionType.SELECTED);
    }

    public void confirmEntitiesOf(ModelEntities[] entities, int selDim, boolean confirm) {
        this.applyEntityPairs(entities, selDim, confirm, true, SelectionModel.SelectionType.CONFIRMED);
    }

    public void confirmEntitiesOfFlagged(ModelEntities[] entities, int selDim, boolean confirm, boolean domains) {
        this.applyEntityPairs(entities, selDim, confirm, domains, SelectionModel.SelectionType.CONFIRMED);
    }

    public void setEntitiesOfTypeFor(ModelEntities[] entities, int selDim, boolean confirm, SelectionModel.SelectionType type) {
        this.applyEntitiesOfType(entities, selDim, confirm, true, type);
    }

    /**
     * Here confirm plays the role value has in applySelectionOfType: only a single feature type
     * may be set, while composite types may only be cleared, and the shown event fires after a
     * set.
     */
    public void applyEntitiesOfType(ModelEntities[] entities, int selDim, boolean confirm, boolean domains, SelectionModel.SelectionType type) {
        if (type == null || !type.isFeatureSelectType()) {
            throw new IllegalArgumentException("The selection type must be a feature selection.");
        }
        if (confirm && !type.isSingleType()) {
            throw new IllegalArgumentException("The selection type " + type.name() + " can only be used when clearing the selection.");
        }
        this.applyEntityPairs(entities, selDim, confirm, domains, type);
        if (confirm) {
            this.guiContext.getEventManager().fireFeatureSelectionShown();
        }
    }

    private void applyEntityPairs(ModelEntities[] entities, int selDim, boolean confirm, boolean domains, SelectionModel.SelectionType type) {
        // Negative dimensions mean whole objects, which the object methods such as selectEntities
        // handle instead.
        if (selDim < 0) {
            throw new RuntimeException("Current selection dimension set to selection of whole objects.");
        }
        for (int i = 0; i < entities.length; ++i) {
            SelectionModel m = this.modelsById.get(entities[i].modelId);
            if (m.applyIndicesForTypes(selDim, entities[i].getEntityIds(), confirm, false, type)) {
                this.changedModels.add(m);
            }
        }
        if (domains) {
            this.notifyDomainSelectionChanged(false, selDim);
        }
    }

    /**
     * Models whose selected indices change are queued; confirm decides whether the dimension is
     * announced now.
     */
    public void removeEntitySelection(ModelEntities[] entities, int selDim, boolean confirm) {
        for (int i = 0; i < entities.length; ++i) {
            SelectionModel m = this.modelsById.get(entities[i].modelId);
            if (m.updateSelectedIndices(selDim, entities[i].getEntityIds(), false)) {
                this.changedModels.add(m);
            }
        }
        if (confirm) {
            this.notifyDomainSelectionChanged(false, selDim);
        }
    }

    /**
     * Only models whose suppressed indices changed are queued. With notify false they stay queued
     * until a later notifyDomainSuppressionChanged.
     */
    public void setDomainSuppression(DomainEntry[] entries, boolean suppress, boolean notify) {
        for (int i = 0; i < entries.length; ++i) {
            SelectionModel m = this.modelsById.get(entries[i].modelId);
            if (!m.setSuppressedIndices(entries[i].getDimension(), entries[i].getEntityIds(), suppress, false)) continue;
            this.changedSuppressionModels.add(m);
        }
        if (notify) {
            this.notifyDomainSuppressionChanged();
        }
    }

    /**
     * A null view type returns at once. Draw views mark every model initialized and then confirm
     * each dimension's selection; geometry views hand the work to the active model's confirmAll.
     */
    public void updateSuppressedEntities(boolean confirm) {
        GuiModelInfo guiInfo = this.guiContext.getModelInfo(this.graphicsId);
        if (guiInfo.getGuiViewType() == null) {
            return;
        }
        switch (guiInfo.getGuiViewType()) {
            case DRAW: 
            case DRAWSKETCH: {
                for (SelectionModel m : this.getModels()) {
                    m.setInitialized(true);
                }
                if (confirm) {
                    this.notifySelectionChanged();
                }
                for (SelectionModel m : this.getModels()) {
                    for (int i = 0; i <= guiInfo.getSpatialDim(); ++i) {
                        // With confirm each dimension is announced inside the model loop, so
                        // announcements happen per model and dimension rather than once at the
                        // end.
                        if (m.confirmSelection(i, false)) {
                            this.changedModels.add(m);
                        }
                        if (!confirm) continue;
                        this.notifyDomainSelectionChanged(false, i);
                    }
                }
                break;
            }
            case GEOM: 
            case MESH: 
            case MESHGEOM: {
                SelectionModel m = this.getActiveModel();
                if (m == null) break;
                m.confirmAll(confirm);
                break;
            }
        }
    }

    public int[] getSelectedIds() {
        return this.getIdsOfType(SelectionModel.SelectionType.SELECTED);
    }

    public int[] getConfirmedIds() {
        return this.getIdsOfType(SelectionModel.SelectionType.CONFIRMED);
    }

    /**
     * Ids of the current models (current sequence and view topology) whose flag of the given type
     * is set, in getModels order.
     */
    public int[] getIdsOfType(SelectionModel.SelectionType type) {
        IntList ids = new IntList();
        for (SelectionModel m : this.getModels()) {
            if (m.isTypeSelected(type)) {
                ids.add(m.getModelId());
            }
        }
        return ids.toArray();
    }

    /**
     * Ids of current models that have both the selected and the confirmed flag.
     */
    public int[] getSelectedConfirmedIds() {
        IntList ids = new IntList();
        for (SelectionModel m : this.getModels()) {
            if (m.isSelected() && m.isConfirmed()) {
                ids.add(m.getModelId());
            }
        }
        return ids.toArray();
    }

    /**
     * Ids of current models that report any selection at all.
     */
    public int[] getMarkedIds() {
        IntList ids = new IntList();
        for (SelectionModel m : this.getModels()) {
            if (m.hasAnySelection()) {
                ids.add(m.getModelId());
            }
        }
        return ids.toArray();
    }

    /**
     * Ids of current models with the modified flag, which setModelsSuppressed sets.
     */
    public int[] getModifiedIds() {
        IntList ids = new IntList();
        for (SelectionModel m : this.getModels()) {
            if (m.isModified()) {
                ids.add(m.getModelId());
            }
        }
        return ids.toArray();
    }

    /**
     * When the filter does domain filtering, every current model gets an entry, even one with no
     * valid indices; otherwise the list is empty.
     */
    public List<ModelEntities> getDomainsMatching(int dim, ISelectionFilter filter) {
        ArrayList<ModelEntities> result = new ArrayList<ModelEntities>();
        for (SelectionModel m : this.getModels()) {
            if (!filter.domainFiltering()) continue;
            ISelectionFilter.DomainStatus[] status = filter.getDomainStatus(this.getRegistry().getDrawObject(m.getModelId()).getDrawObject(), dim);
            IntList selected = new IntList();
            // status[0] is skipped and status[i] stands for entity i - 1, so valid entries at 1
            // and 3 give entities [0, 2].
            for (int i = 1; i < status.length; ++i) {
                if (!status[i].isValid()) continue;
                selected.add(i - 1);
            }
            int[] indices = selected.toArray();
            result.add(new ModelEntities(m.getModelId(), indices));
        }
        return result;
    }

    public List<ModelEntities> getSelectedDomains(int dim) {
        return this.getDomainsOfType(dim, SelectionModel.SelectionType.SELECTED);
    }

    public List<ModelEntities> getConfirmedDomains(int dim) {
        return this.getDomainsOfType(dim, SelectionModel.SelectionType.CONFIRMED);
    }

    /**
     * Models with no index of the type in that dimension are left out.
     */
    private List<ModelEntities> getDomainsOfType(int dim, SelectionModel.SelectionType type) {
        ArrayList<ModelEntities> result = new ArrayList<ModelEntities>();
        for (SelectionModel m : this.getModels()) {
            int[] indices = m.getIndicesOfType(dim, type);
            if (indices.length <= 0) continue;
            result.add(new ModelEntities(m.getModelId(), indices));
        }
        return result;
    }

    /**
     * Entries come from each model's getEffectiveSelection; models with an empty result are left
     * out.
     */
    public List<ModelEntities> getSuppressedDomains(int dim) {
        ArrayList<ModelEntities> result = new ArrayList<ModelEntities>();
        for (SelectionModel m : this.getModels()) {
            int[] indices = m.getEffectiveSelection(dim);
            if (indices.length <= 0) continue;
            result.add(new ModelEntities(m.getModelId(), indices));
        }
        return result;
    }

    /**
     * Entries come from each model's getEffectiveSelected; models with an empty result are left
     * out.
     */
    public List<ModelEntities> getGuestDomains(int dim) {
        ArrayList<ModelEntities> result = new ArrayList<ModelEntities>();
        for (SelectionModel m : this.getModels()) {
            int[] indices = m.getEffectiveSelected(dim);
            if (indices.length <= 0) continue;
            result.add(new ModelEntities(m.getModelId(), indices));
        }
        return result;
    }

    /**
     * Only confirmed selections count. The draw view checks confirmed ids at the object level and
     * confirmed domains at other levels; geometry views check the active model's confirmed list. A
     * missing active model or any other view type counts as empty.
     */
    public boolean isSelectionEmpty() {
        GuiModelInfo guiInfo = this.guiContext.getModelInfo(this.graphicsId);
        switch (guiInfo.getGuiViewType()) {
            case DRAW: {
                if (guiInfo.getSelectionLevel() == SelectionLevel.OBJECT) {
                    return this.getConfirmedIds().length == 0;
                }
                return this.getConfirmedDomains(this.getCurrentEntityId()).size() == 0;
            }
            case GEOM: 
            case MESH: 
            case MESHGEOM: {
                SelectionModel m = this.getActiveModel();
                if (m == null) break;
                return m.getConfirmedList(this.getCurrentEntityId()).length == 0;
            }
        }
        return true;
    }

    /**
     * For -1 the object snapshots are emptied, so the following notifySelectionChanged reports
     * every current object selection as added. For a dimension every model's snapshots are reset
     * and all models are queued and announced.
     */
    public void clearSelectionEntries() {
        for (int id : this.getCurrentEntityIds()) {
            if (id == -1) {
                for (HashSet set : this.selectedSetsByType) {
                    set.clear();
                }
                this.nonConfirmedIds.clear();
                this.notifySelectionChanged();
                continue;
            }
            for (SelectionModel m : this.getModels()) {
                m.resetSnapshots(id, false);
                this.changedModels.add(m);
            }
            this.notifyDomainSelectionChanged(false, id);
        }
    }

    /**
     * Does nothing when no view exists for the sequence. Emptying suppressedIds makes the next
     * diff report every modified model as added; then every model's suppression snapshots are
     * reset, queued and announced for all dimensions.
     */
    public void resetSuppression() {
        GuiModelInfo guiInfo = this.guiContext.getModelInfo(this.graphicsId);
        if (guiInfo.getViewFor(guiInfo.getGeomSequence()) == null) {
            return;
        }
        this.suppressedIds.clear();
        this.updateObjectSuppression();
        for (SelectionModel m : this.getModels()) {
            m.resetSuppressionSnapshots(false);
            this.changedSuppressionModels.add(m);
        }
        this.notifyDomainSuppressionChanged();
    }

    /**
     * Announces object selection changes only when the diff is not empty.
     */
    private void notifySelectionChanged() {
        this.notifyObjectSelectionChanged(false);
    }

    /**
     * The order matters: the diff is computed against the old snapshots, listeners receive it, the
     * snapshots are rebuilt, and only then do postSelectionChangedHandled and the hook run.
     */
    private void notifyObjectSelectionChanged(boolean fireAlways) {
        DrawObjectSelection diff = this.computeSelectionDiff(this.selectedSetsByType, this.nonConfirmedIds, new DefaultSelectionMatcher());
        if (diff.isEmpty() && !fireAlways) {
            return;
        }
        // Listeners are called on a copy, so a listener may add or remove listeners during the
        // callback without disturbing the loop.
        ArrayList<DrawSelectionListener> copy = new ArrayList<DrawSelectionListener>(this.objectSelectionListeners);
        for (DrawSelectionListener listener : copy) {
            listener.drawObjectSelectionChanged(diff);
        }
        // The fresh snapshots are built from all registered models in modelsById, while the diff
        // above only looks at the current models from getModels.
        this.selectedSetsByType = new HashSet[SelectionModel.SelectionType.values().length - 1];
        for (int i = 0; i < this.selectedSetsByType.length; ++i) {
            this.selectedSetsByType[i] = new HashSet();
        }
        this.nonConfirmedIds = new HashSet();
        for (int i = 0; i < this.selectedSetsByType.length; ++i) {
            SelectionModel.SelectionType type = SelectionModel.SelectionType.values()[i];
            for (SelectionModel m : this.modelsById.values()) {
                // The CONFIRMED snapshot takes only initialized models; the other types take any
                // model with the flag set.
                if (m.isTypeSelected(type) && (type != SelectionModel.SelectionType.CONFIRMED || m.isInitialized())) {
                    this.selectedSetsByType[i].add(m.getModelId());
                }
                // Every model that is not initialized is recorded; repeating this once per type
                // pass leaves one entry per id in the set.
                if (m.isInitialized()) continue;
                this.nonConfirmedIds.add(m.getModelId());
            }
        }
        for (DrawSelectionListener listener : copy) {
            listener.postSelectionChangedHandled();
        }
        this.onSelectionUpdated();
    }

    public void drawSelectionPreviews(GeomObjectSelectionFeature currentFeature) {
        // Each preview listener gets the feature, then the hook runs once.
        for (SelectionPreviewListener previewListener : this.previewListeners) {
            previewListener.drawSelectionPreview(currentFeature);
        }
        this.onSelectionUpdated();
    }

    private void notifyDomainSelectionChanged(boolean fireAlways, int selDim) {
        // fireAlways forces an event even with an empty queue; the arrays are then empty.
        if (this.changedModels.size() == 0 && !fireAlways) {
            return;
        }
        // A counting pass sizes the arrays before filling them. Models with GEOM topology go to
        // the geometry array and all other topologies to the mesh array, so a queue [g1, m1, g2]
        // gives [g1, g2] and [m1].
        int geomCount = 0;
        int meshCount = 0;
        for (SelectionModel m : this.changedModels) {
            if (m.getTopology() == DrawTopo.GEOM) {
                ++geomCount;
                continue;
            }
            ++meshCount;
        }
        DomainSelectionState[] geomAdaptors = new DomainSelectionState[geomCount];
        DomainSelectionState[] meshAdaptors = new DomainSelectionState[meshCount];
        int geoIndex = 0;
        int meshIndex = 0;
        for (SelectionModel m : this.changedModels) {
            if (m.getTopology() == DrawTopo.GEOM) {
                geomAdaptors[geoIndex++] = m.prepareSelectionEvent(selDim);
                continue;
            }
            meshAdaptors[meshIndex++] = m.prepareSelectionEvent(selDim);
        }
        DrawDomainSelection diff = new DrawDomainSelection(geomAdaptors, meshAdaptors, selDim);
        ArrayList<DrawSelectionListener> copy = new ArrayList<DrawSelectionListener>(this.objectSelectionListeners);
        for (DrawSelectionListener selectionListener : copy) {
            selectionListener.drawDomainSelectionChanged(diff);
        }
        for (DrawSelectionListener listener : copy) {
            listener.postSelectionChangedHandled();
        }
        // The queue is emptied after all listeners and post callbacks have run.
        this.changedModels.clear();
        this.onSelectionUpdated();
    }

    /** Sends the whole current selection again, as a diff from an empty snapshot. */
    public void refreshSelection() {
        for (HashSet<Integer> set : this.selectedSetsByType) {
            set.clear();
        }
        // fireAlways makes listeners hear the event even when nothing is selected.
        this.notifyObjectSelectionChanged(true);
    }

    public void refreshHighlight() {
        this.refreshScene();
    }

    public void setSelectionEnabled(boolean enabled) {
        this.guiContext.getModelInfo(this.graphicsId).setEnabled(enabled);
    }

    public void updateObjectSuppression() {
        // Diffs the models' modified flags against suppressedIds and announces only a non-empty
        // result.
        this.notifyObjectSuppressionChanged(false);
    }

    private void notifyObjectSuppressionChanged(boolean fireAlways) {
        // One snapshot set sits at index 0 and is paired with
        // SelectionModel.SelectionType.values()[0]; SuppressionMatcher accepts only SELECTED, so
        // the call succeeds only when that first constant is SELECTED. Without change ids no init
        // lists are built.
        DrawObjectSelection diff = this.computeSelectionDiff(new HashSet[]{this.suppressedIds}, null, new SuppressionMatcher());
        if (diff.isEmpty() && !fireAlways) {
            return;
        }
        ArrayList<DrawSuppressionListener> copy = new ArrayList<DrawSuppressionListener>(this.suppressionListeners);
        for (DrawSuppressionListener listener : copy) {
            listener.drawObjectSuppressionChanged(diff);
        }
        // Rebuilt from all registered models after the listeners have seen the diff.
        this.suppressedIds = new HashSet();
        for (SelectionModel m : this.modelsById.values()) {
            if (!m.isModified()) continue;
            this.suppressedIds.add(m.getModelId());
        }
        this.onSelectionUpdated();
    }

    public void notifyDomainSuppressionChanged() {
        int i;
        if (this.changedSuppressionModels.size() == 0) {
            return;
        }
        // The dimension count comes from the first queued model's getLastIndex, and one diff is
        // built per dimension from 0 up to it, so a last index of 2 gives three diffs. Every
        // queued model fills the geometry slot, and the mesh slot is left empty.
        int dimension = this.changedSuppressionModels.iterator().next().getLastIndex();
        DrawDomainSelection[] diffs = new DrawDomainSelection[dimension + 1];
        for (i = 0; i <= dimension; ++i) {
            DomainSelectionState[] adaptors = new DomainSelectionState[this.changedSuppressionModels.size()];
            int geoIndex = 0;
            for (SelectionModel m : this.changedSuppressionModels) {
                assert (m.getTopology() == DrawTopo.GEOM);
                adaptors[geoIndex++] = m.prepareSuppressionEvent(i);
            }
            diffs[i] = new DrawDomainSelection(adaptors, new DomainSelectionState[0], i);
        }
        ArrayList<DrawSuppressionListener> copy = new ArrayList<DrawSuppressionListener>(this.suppressionListeners);
        for (DrawSuppressionListener drawSuppressionListener : copy) {
            drawSuppressionListener.drawDomainSuppressionChanged(diffs);
        }
        this.changedSuppressionModels.clear();
        this.onSelectionUpdated();
    }

    // Compares the current model states with the previously recorded id sets.
    private DrawObjectSelection computeSelectionDiff(HashSet<Integer>[] changeSets, HashSet<Integer> changeIds, SelectionMatcher matcher) {
        // For each current model and each type index i: the id is added when the matcher says the
        // type is set and snapshot i lacks the id, and removed when the type is not set but the
        // snapshot has the id. Example: model 7 now SELECTED and absent from that snapshot lands
        // in added; model 9 present in it but no longer selected lands in removed.
        IntList[] added = new IntList[changeSets.length];
        IntList[] removed = new IntList[changeSets.length];
        for (int i = 0; i < changeSets.length; ++i) {
            added[i] = new IntList();
            removed[i] = new IntList();
        }
        IntList init = new IntList();
        IntList uninit = new IntList();
        for (SelectionModel m : this.getModels()) {
            for (int i = 0; i < changeSets.length; ++i) {
                SelectionModel.SelectionType type = SelectionModel.SelectionType.values()[i];
                if (matcher.matchesType(m, type) && !changeSets[i].contains(m.getModelId())) {
                    added[i].add(m.getModelId());
                }
                if (matcher.matchesType(m, type) || !changeSets[i].contains(m.getModelId())) continue;
                removed[i].add(m.getModelId());
            }
            if (changeIds == null) continue;
            // changeIds holds the ids that were not initialized, so init collects models now
            // initialized that were in it, and uninit collects models not initialized now that
            // were absent from it.
            if (matcher.matchesConfirmed(m) && changeIds.contains(m.getModelId())) {
                init.add(m.getModelId());
            }
            if (matcher.matchesConfirmed(m) || changeIds.contains(m.getModelId())) continue;
            uninit.add(m.getModelId());
        }
        int[][] addedIds = new int[added.length][];
        int[][] removedIds = new int[added.length][];
        for (int i = 0; i < addedIds.length; ++i) {
            addedIds[i] = added[i].toArray();
            removedIds[i] = removed[i].toArray();
        }
        IGeomSequence sequence = this.guiContext.getModelInfo(this.graphicsId).getGeomSequence();
        // The spatial dimension comes from the current sequence, or is 3 when there is none.
        return new DrawObjectSelection(addedIds, removedIds, init.toArray(), uninit.toArray(), sequence != null ? sequence.getSDim() : 3);
    }

    @Override
    public void handleGuiEvent(GuiEvent guiEvent) {
        // Dimension changes are acted on only in the sketch view in PRE mode: the VTX level clears
        // every flag at dimension 1 and announces, EDG clears dimension 0, and other levels are
        // ignored. Unlisted event types do nothing.
        switch (guiEvent.getType()) {
            case DRAWSELECTIONDIMENSIONCHANGED: {
                GuiInfo.GuiViewType viewType = this.guiContext.getModelInfo(this.graphicsId).getGuiViewType();
                if (viewType != GuiInfo.GuiViewType.DRAWSKETCH || this.getSelectionConfig().getMode() != SelectionMode.PRE) break;
                SelectionLevel level = guiEvent.getSelectionDimension();
                if (level == SelectionLevel.VTX) {
                    this.updateSelection(1, true);
                    break;
                }
                if (level != SelectionLevel.EDG) break;
                this.updateSelection(0, true);
                break;
            }
            case CLEAREDITOBJECT: {
                this.eventSelectionModel = null;
                break;
            }
            case ADDEDITOBJECT: {
                this.eventSelectionModel = guiEvent.getSelectionModel();
                break;
            }
        }
    }

    /**
     * Lists the models of the draw ids that the registry holds for the current sequence and the
     * current view's topology, in registry order.
     */
    public SelectionModel[] getModels() {
        GuiModelInfo guiInfo = this.guiContext.getModelInfo(this.graphicsId);
        int[] ids = this.getRegistry().getIdsOfSequence(guiInfo.getGeomSequence(), guiInfo.getGuiViewType().getDrawTopo());
        int size = ids.length;
        SelectionModel[] models = new SelectionModel[size];
        for (int i = 0; i < size; ++i) {
            SelectionModel model = this.modelsById.get(ids[i]);
            // Every such draw id must already have been registered here; otherwise the call
            // throws.
            if (model == null) {
                throw new IllegalArgumentException("No selection model with draw ID: '" + ids[i] + "' found in SelectionManager.");
            }
            models[i] = model;
        }
        return models;
    }

    public SelectionModel getEventSelectionModel() {
        return this.eventSelectionModel;
    }

    public void notifyEntitiesChanged(boolean clear, boolean apply, boolean confirm) {
        // Calls the onEntityChanged hook once for each dimension of the current level.
        for (int id : this.getCurrentEntityIds()) {
            this.onEntityChanged(clear, apply, confirm, id);
        }
    }

    // Hook for subclasses; does nothing by default.
    public void onEntityChanged(boolean clear, boolean apply, boolean confirm, int oldEntityId) {
    }

    /**
     * Draw and sketch views use the selection level's integer form, where callers treat a negative
     * value as the whole-object level; other views use the selection dimension.
     */
    protected int getCurrentEntityId() {
        GuiModelInfo guiInfo = this.guiContext.getModelInfo(this.graphicsId);
        GuiInfo.GuiViewType type = guiInfo.getGuiViewType();
        if (type != null && type.isDrawOrSketch()) {
            return guiInfo.getSelectionLevel().getIntRep();
        }
        return guiInfo.getSelectionDim();
    }

    /**
     * Draw and sketch views give every dimension of the current level; other views give the single
     * selection dimension.
     */
    protected int[] getCurrentEntityIds() {
        GuiModelInfo guiInfo = this.guiContext.getModelInfo(this.graphicsId);
        GuiInfo.GuiViewType type = guiInfo.getGuiViewType();
        if (type != null && type.isDrawOrSketch()) {
            return guiInfo.getSelectionLevel().getDimensions();
        }
        return new int[]{guiInfo.getSelectionDim()};
    }

    /**
     * Draw and sketch views give DRAWOBJECTS at the object level and DRAWDOMAINS otherwise; every
     * other view, including a null view type, gives GEOMDOMAINS.
     */
    protected SelectionType getCurrentSelectionType() {
        GuiModelInfo guiInfo = this.guiContext.getModelInfo(this.graphicsId);
        GuiInfo.GuiViewType type = guiInfo.getGuiViewType();
        if (type != null && type.isDrawOrSketch()) {
            if (guiInfo.getSelectionLevel().isObject()) {
                return SelectionType.DRAWOBJECTS;
            }
            return SelectionType.DRAWDOMAINS;
        }
        return SelectionType.GEOMDOMAINS;
    }

    /**
     * Same as getCurrentSelectionType, except that a negative dimension rather than the current
     * level picks DRAWOBJECTS.
     */
    protected SelectionType getSelectionTypeFor(int dimension) {
        GuiModelInfo guiInfo = this.guiContext.getModelInfo(this.graphicsId);
        GuiInfo.GuiViewType type = guiInfo.getGuiViewType();
        if (type != null && type.isDrawOrSketch()) {
            if (dimension < 0) {
                return SelectionType.DRAWOBJECTS;
            }
            return SelectionType.DRAWDOMAINS;
        }
        return SelectionType.GEOMDOMAINS;
    }

    // Hook for subclasses; does nothing by default.
    protected void onSelectionUpdated() {
    }

    /**
     * Only the sketch view reacts. The filter is packed into bit flags, stored on the shared
     * DEMSelectFilter action constant and run right away, so the two steps must stay together.
     */
    public void setSelectionFilter(ISelectionFilter filter) {
        if (this.guiContext.getModelInfo(this.graphicsId).getGuiViewType() == GuiInfo.GuiViewType.DRAWSKETCH) {
            int data = 0;
            if (filter != null) {
                // Bit 1 is single selection, 2 a linear filter, 4 a circular-curve filter and 8 a
                // fillet filter; a single-selection LinearEntitySelectionFilter gives 1 | 2 = 3,
                // and a null filter gives 0.
                data |= (filter.singleSelection() ? 1 : 0) | (filter instanceof LinearEntitySelectionFilter ? 2 : 0) | (filter instanceof CircularCurveSelectionFilter ? 4 : 0) | (filter instanceof FilletSelectionFilter ? 8 : 0);
            }
            DrawSketchActionType.DEMSelectFilter.setData(data);
            this.guiContext.getMainAxisView(this.graphicsId).runDrawSketchAction(DrawSketchActionType.DEMSelectFilter);
        }
    }

    public void createCheckInGuestSelections(GeomSequence geomSequence) {
        // Without a desktop client nothing is captured or pushed.
        if (!SystemUtil.clientHasDesktop()) {
            return;
        }
        // The first call captures states, but only for the view's current sequence. The sequence
        // is recorded even outside PRE mode, which leaves guestStates null; later calls for
        // another sequence return early.
        if (this.guestSequence == null) {
            GuiModelInfo guiInfo = this.guiContext.getModelInfo(this.graphicsId);
            if (geomSequence != guiInfo.getGeomSequence()) {
                return;
            }
            this.guestSequence = geomSequence;
            if (this.selectionConfig.getMode() != SelectionMode.PRE) {
                return;
            }
            GuiInfo.GuiViewType viewType = guiInfo.getGuiViewType();
            // The draw view captures one level: the confirmed indices of each model at the current
            // dimension, or, at the object level, each confirmed model with null indices.
            if (viewType == GuiInfo.GuiViewType.DRAW) {
                int currentDim = guiInfo.getSelectionLevel().getIntRep();
                TopoSelectionInfo info = new TopoSelectionInfo(DrawTopo.GEOM, currentDim);
                for (int id : this.registry.getIdsOfSequence(geomSequence, DrawTopo.GEOM)) {
                    int[] selections;
                    DrawObjectKey key = this.registry.getDrawObject(id);
                    if (currentDim >= 0) {
                        selections = this.modelsById.get(id).getConfirmedList(currentDim);
                        // Models with nothing confirmed at that dimension are left out of the map.
                        if (selections.length <= 0) continue;
                        info.selectionIndices.put(key, selections);
                        continue;
                    }
                    if (!this.modelsById.get(id).isConfirmed()) continue;
                    info.selectionIndices.put(key, null);
                }
                this.guestStates = new TopoSelectionInfo[]{info};
            } else if (viewType == GuiInfo.GuiViewType.DRAWSKETCH) {
                // The sketch view captures dimensions 0 and 1, each in its own TopoSelectionInfo
                // indexed by dimension.
                this.guestStates = new TopoSelectionInfo[2];
                int[] drawIds = this.registry.getIdsOfSequence(geomSequence, DrawTopo.SKETCH);
                for (int currentDim = 0; currentDim <= 1; ++currentDim) {
                    int[] selections;
                    this.guestStates[currentDim] = new TopoSelectionInfo(DrawTopo.SKETCH, currentDim);
                    for (int id : drawIds) {
                        DrawObjectKey key = this.registry.getDrawObject(id);
                        selections = this.modelsById.get(id).getConfirmedList(currentDim);
                        if (selections.length <= 0) continue;
                        this.guestStates[currentDim].selectionIndices.put(key, selections);
                    }
                }
            } else {
                return;
            }
        } else if (geomSequence != this.guestSequence) {
            return;
        }
        // The association ids of every captured object, across all levels, are handed to the
        // sequence.
        if (this.guestStates != null) {
            ArrayList<int[]> guestIdList = new ArrayList<int[]>();
            for (int i = 0; i < this.guestStates.length; ++i) {
                for (DrawObjectKey key : this.guestStates[i].selectionIndices.keySet()) {
                    guestIdList.add(key.getAssocIds());
                }
            }
            geomSequence.setGuestAssocIDs(guestIdList.toArray(new int[guestIdList.size()][]));
        }
    }

    /**
     * Maps each captured selection onto the objects the sequence holds now and stores it under
     * their keys, then clears the guest ids on the sequence. Levels with no captured objects are
     * skipped.
     */
    public void updateCheckOutGuestSelections(GeomSequence geomSequence) {
        if (this.guestStates != null && geomSequence == this.guestSequence) {
            for (int i = 0; i < this.guestStates.length; ++i) {
                TopoSelectionInfo info = this.guestStates[i];
                int nGuestObjs = info.selectionIndices.size();
                if (nGuestObjs == 0) continue;
                int[][] assocs = new int[nGuestObjs][];
                int[][] sel = new int[nGuestObjs][];
                int count = 0;
                for (DrawObjectKey key : info.selectionIndices.keySet()) {
                    assocs[count] = key.getAssocIds();
                    sel[count] = info.selectionIndices.get(key);
                    ++count;
                }
                DrawTopo drawTopo = info.drawTopo;
                // GEOM states map onto objects up to the current feature; sketch states map onto
                // objects up to getCurrentOrPreFin.
                GeomObject[] objs = geomSequence.getObjectsUpToFeature(drawTopo == DrawTopo.GEOM ? geomSequence.current() : geomSequence.getCurrentOrPreFin());
                int nCurrentObjs = objs.length;
                int[][] currentAssocs = new int[nCurrentObjs][];
                for (int j = 0; j < nCurrentObjs; ++j) {
                    currentAssocs[j] = objs[j].getRepIn(drawTopo).getAssocID();
                }
                // The map is emptied only after its old keys and indices were copied into assocs
                // and sel above.
                info.selectionIndices.clear();
                GeomManagerNative gm = geomSequence.geomManagerNative();
                if (info.topoLevel >= 0) {
                    // newSel[j] is the mapped selection for objs[j]; objects with an empty result
                    // are omitted, and GEOM indices are converted again through mapMeshGeomToGeom.
                    int[][] newSel = gm.mapEntities(assocs, sel, info.topoLevel, geomSequence.getSDim(), new int[0][], currentAssocs, 0);
                    for (int j = 0; j < nCurrentObjs; ++j) {
                        if (newSel[j].length <= 0) continue;
                        int[] tempSel = newSel[j];
                        if (drawTopo == DrawTopo.GEOM) {
                            tempSel = objs[j].mapMeshGeomToGeom(info.topoLevel, tempSel);
                        }
                        info.selectionIndices.put(new DrawObjectKey(objs[j].getRepIn(drawTopo)), tempSel);
                    }
                } else {
                    // At the object level mapObjects gives indices into objs of the objects that
                    // keep a guest selection, each stored with null indices.
                    int[] newIndices = gm.mapObjects(assocs, new int[0][], currentAssocs, false);
                    for (int j = 0; j < newIndices.length; ++j) {
                        info.selectionIndices.put(new DrawObjectKey(objs[newIndices[j]].getRepIn(drawTopo)), null);
                    }
                }
            }
            geomSequence.setGuestAssocIDs(null);
        }
    }

    public void resetGuestSelections() {
        // Drops any captured states and the sequence, so the next check-in captures afresh.
        this.guestStates = null;
        this.guestSequence = null;
    }

    public void restoreGuestSelections() {
        // A one-shot restore: the finally block resets the guest state on every path, including
        // early returns and exceptions.
        try {
            if (this.guestStates == null) {
                return;
            }
            GuiModelInfo guiInfo = this.guiContext.getModelInfo(this.graphicsId);
            GuiInfo.GuiViewType viewType = guiInfo.getGuiViewType();
            // Restores only when the view still shows the captured sequence, its view type matches
            // the topology of the first captured state, and the mode is PRE.
            if (guiInfo.getGeomSequence() != this.guestSequence || viewType != GuiInfo.GuiViewType.get(this.guestStates[0].drawTopo) || this.selectionConfig.getMode() != SelectionMode.PRE) {
                return;
            }
            if (viewType == GuiInfo.GuiViewType.DRAW) {
                int currentDim = guiInfo.getSelectionLevel().getIntRep();
                TopoSelectionInfo info = this.guestStates[0];
                // The draw view restores only when the selection level equals the captured level.
                if (currentDim != info.topoLevel) {
                    return;
                }
                for (DrawObjectKey key : info.selectionIndices.keySet()) {
                    int modelId = this.registry.getDrawObjectId(key, DrawTopo.GEOM);
                    if (currentDim >= 0) {
                        // Models are changed with announcements deferred, and one announcement
                        // follows per dimension, or one object announcement at the whole-object
                        // level.
                        this.selectModelEntities(modelId, currentDim, info.selectionIndices.get(key), true, false);
                        continue;
                    }
                    this.confirmEntitiesFlagged(new int[]{modelId}, true, false);
                }
                if (currentDim >= 0) {
                    this.notifyDomainSelectionChanged(false, currentDim);
                } else {
                    this.notifySelectionChanged();
                }
            } else if (viewType == GuiInfo.GuiViewType.DRAWSKETCH) {
                // The sketch view restores dimensions 0 and 1 from their own states and announces
                // each.
                for (int i = 0; i <= 1; ++i) {
                    TopoSelectionInfo info = this.guestStates[i];
                    for (DrawObjectKey key : info.selectionIndices.keySet()) {
                        this.selectModelEntities(this.registry.getDrawObjectId(key, DrawTopo.SKETCH), i, info.selectionIndices.get(key), true, false);
                    }
                    this.notifyDomainSelectionChanged(false, i);
                }
            }
        }
        finally {
            this.resetGuestSelections();
        }
    }

    /**
     * Holds a model id, a dimension and entity indices for setDomainSuppression, with the indices
     * kept in an IntList.
     */
    public static class DomainEntry {
        private final int modelId;
        private final int dimension;
        private final IntList entityIds;

        public DomainEntry(int modelId, int dimension, int[] entityIds) {
            this.modelId = modelId;
            this.dimension = dimension;
            this.entityIds = new IntList(entityIds);
        }

        public int getModelId() {
            return this.modelId;
        }

        public int getDimension() {
            return this.dimension;
        }

        public int[] getEntityIds() {
            return this.entityIds.toArray();
        }
    }

    /**
     * Pairs a model id with entity indices kept in an IntList; used for domain queries and for
     * selections passed in by callers.
     */
    public static class ModelEntities {
        private final int modelId;
        private final IntList entityIds;

        public ModelEntities(int modelId, int[] entityIds) {
            this.modelId = modelId;
            this.entityIds = new IntList(entityIds);
        }

        public int getModelId() {
            return this.modelId;
        }

        public int[] getEntityIds() {
            return this.entityIds.toArray();
        }

        /**
         * Appends one index to the held IntList.
         */
        public void addEntity(int entityId) {
            this.entityIds.add(entityId);
        }

        @Override
        public boolean equals(Object object) {
            if (!(object instanceof ModelEntities)) {
                return false;
            }
            ModelEntities other = (ModelEntities)object;
            // Equal when the model ids match and the IntLists compare equal.
            if (this.modelId != other.modelId || !this.entityIds.equals(other.entityIds)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = this.modelId;
            // Mixes the model id into the list hash; model id 2 gives 8193 * 2 = 16386 plus the
            // IntList hash.
            result = 8193 * result + this.entityIds.hashCode();
            return result;
        }
    }

    /**
     * Receives the current feature each time drawSelectionPreviews runs.
     */
    public static interface SelectionPreviewListener {
        public void drawSelectionPreview(GeomObjectSelectionFeature feature);
    }

    /**
     * Chosen by getCurrentSelectionType and getSelectionTypeFor: DRAWOBJECTS for whole objects and
     * DRAWDOMAINS for dimensions in draw and sketch views, GEOMDOMAINS in every other view.
     */
    public static enum SelectionType {
        DRAWOBJECTS,
        DRAWDOMAINS,
        GEOMDOMAINS;

    }

    /**
     * Selects which sequence-level model id the registry returns, so getActiveModel can pick the
     * mesh or geometry model.
     */
    public static enum SelectionModelType {
        GEOM,
        MESH;

    }

    /**
     * Supplies the current state of a model to computeSelectionDiff: one check per type and one
     * for the init and uninit lists.
     */
    private static interface SelectionMatcher {
        public boolean matchesType(SelectionModel model, SelectionModel.SelectionType type);

        public boolean matchesConfirmed(SelectionModel model);
    }

    /**
     * Reads the type flags and the initialized flag, for object selection diffs.
     */
    private static class DefaultSelectionMatcher
    implements SelectionMatcher {
        private DefaultSelectionMatcher() {
        }

        @Override
        public boolean matchesType(SelectionModel selectionModel, SelectionModel.SelectionType type) {
            return selectionModel.isTypeSelected(type);
        }

        @Override
        public boolean matchesConfirmed(SelectionModel selectionModel) {
            return selectionModel.isInitialized();
        }
    }

    /**
     * Reads the modified flag as SELECTED, for suppression diffs; it never reports a model as
     * initialized.
     */
    private static class SuppressionMatcher
    implements SelectionMatcher {
        private SuppressionMatcher() {
        }

        @Override
        public boolean matchesType(SelectionModel selectionModel, SelectionModel.SelectionType type) {
            // Any type other than SELECTED is rejected with an exception.
            if (type != SelectionModel.SelectionType.SELECTED) {
                throw new IllegalArgumentException("Only SELECTED is allowed.");
            }
            return selectionModel.isModified();
        }

        @Override
        public boolean matchesConfirmed(SelectionModel selectionModel) {
            return false;
        }
    }

}
