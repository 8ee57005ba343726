/*
 * Carries a single GUI state change for a desktop window: a fixed Type plus whichever payload
 * fields that type uses. Only the desktop and the type are set by the constructor; every other
 * field stays null, false or 0 until the producer calls the matching setter. merge folds a second
 * event of the same type into this one by copying across only the "old" or "previous" value for
 * five change types. toString prints the type and, for some types, the tag or value of the
 * matching payload.
 */
package com.zentaria.guigraphics.events;

import com.zentaria.gui.DesktopWindow;
import com.zentaria.guigraphics.guimodel.SubModel;
import com.zentaria.guigraphics.selection.FocusMode;
import com.zentaria.guigraphics.selection.SelectionLevel;
import com.zentaria.guigraphics.selection.SelectionMode;
import com.zentaria.guigraphics.selection.SelectionModel;
import com.zentaria.model.dbimodel.BatchFeature;
import com.zentaria.model.dbimodel.MeshSequence;
import com.zentaria.model.dbimodel.ModelNode;
import com.zentaria.model.dbimodel.ResultFeature;
import com.zentaria.model.dbimodel.Study;
import com.zentaria.model.dbimodel.TableBaseFeature;
import com.zentaria.model.dbimodel.WorkPlaneFeature;
import com.zentaria.model.dbimodel.application.AppBuilderFeature;
import com.zentaria.model.dbimodel.design.DesignEntity;
import com.zentaria.model.dbimodel.physics.Physics;
import com.zentaria.model.edit.util.GuiInfo;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;
import com.zentaria.nativeutil.data.RenderDraw;
import com.zentaria.nativeutil.data.RenderWorkPlane;
import com.zentaria.util.license.LicenseType;

import java.util.HashMap;
import java.util.Map;

/**
 * Mutable holder with no validation: which fields are meaningful depends entirely on type, and
 * readers must be ready for null in any object field that the producer did not set.
 */
public class GuiEvent {
    private DesktopWindow desktop;
    private Type type;
    /**
     * Primitive, so an event that never had it set reports 0 rather than an absent value.
     */
    private int axisDimension;
    private SelectionLevel selectionDimension;
    private IGeomSequence geomSequence;
    /**
     * Kept as the sub-model rather than a sequence, unlike the current geometry, which is stored
     * directly as a sequence in geomSequence.
     */
    private SubModel previousGeomSubModel;
    private MeshSequence meshSequence;
    private MeshSequence oldMeshSequence;
    private TableBaseFeature table;
    private WorkPlaneFeature workPlane;
    private Physics physicsInterface;
    private Physics previousPhysicsInterface;
    private DesignEntity builderPhysicsInterface;
    private AppBuilderFeature applicationEntity;
    private String XMLDatabase;
    private BatchFeature batch;
    private ResultFeature plotGroup;
    private Study study;
    private ModelNode modelNode;
    private ModelNode oldModelNode;
    private RenderWorkPlane renderWorkplane;
    private RenderDraw renderEditObject;
    private SelectionModel selectionModel;
    private boolean hidingEnabled;
    private boolean disableMouseSelection;
    private GuiInfo.GuiViewType guiView;
    private GuiInfo.GuiViewType oldGuiView;
    private SelectionMode.PickingMode pickingMode;
    private SelectionMode selectionMode;
    private FocusMode focusMode;
    /**
     * Stays null until the first setParameter call, so events without parameters allocate no map.
     */
    private Map<String, String> parameters;

    /**
     * The blocked and unblocked license lists are held as two separate arrays, each null until its
     * setter runs.
     */
    private LicenseType[] blockedLicenses;
    private LicenseType[] unblockedLicenses;

    /**
     * type must be non-null, because both merge and toString switch on it and would throw a
     * NullPointerException otherwise.
     */
    public GuiEvent(DesktopWindow desktop, Type type) {
        this.desktop = desktop;
        this.type = type;
    }

    /**
     * Always returns this, never the argument, and event must be non-null. Only event's previous
     * value is taken; event's new value and all its other fields are dropped. Example: A has old
     * mesh m1, new m2; B has old m0, new m1; A.merge(B) leaves A with old m0 and new m2.
     */
    public GuiEvent merge(GuiEvent event) {
        // Check if the event types are mergeable
        if (this.type != event.type) {
            return this;
        }

        // Only these five change types carry a previous value to copy; every other type, including
        // matching ones, leaves this event untouched.
        switch (this.type) {
        case GUIVIEWCHANGED:
            this.oldGuiView = event.oldGuiView;
            break;
        case CURRENTGEOMCHANGED:
            this.previousGeomSubModel = event.previousGeomSubModel;
            break;
        case CURRENTMESHCHANGED:
            this.oldMeshSequence = event.oldMeshSequence;
            break;
        case CURRENTMODELNODECHANGED:
            this.oldModelNode = event.oldModelNode;
            break;
        case CURRENTPHYSICSCHANGED:
            this.previousPhysicsInterface = event.previousPhysicsInterface;
            break;
        default:
            break;
        }

        return this;
    }

    public DesktopWindow getDesktop() {
        return this.desktop;
    }

    public Type getType() {
        return this.type;
    }

    public void setGuiView(GuiInfo.GuiViewType guiView) {
        this.guiView = guiView;
    }

    public void setOldGuiView(GuiInfo.GuiViewType guiView) {
        this.oldGuiView = guiView;
    }

    public GuiInfo.GuiViewType getGuiView() {
        return this.guiView;
    }

    public GuiInfo.GuiViewType getOldGuiView() {
        return this.oldGuiView;
    }

    public void setAxisDimension(int axisDimension) {
        this.axisDimension = axisDimension;
    }

    public int getAxisDimension() {
        return this.axisDimension;
    }

    public void setSelectionDimension(SelectionLevel selectionDimension) {
        this.selectionDimension = selectionDimension;
    }

    public SelectionLevel getSelectionDimension() {
        return this.selectionDimension;
    }

    public void setGeomSequence(IGeomSequence sequence) {
        this.geomSequence = sequence;
    }

    public IGeomSequence getGeomSequence() {
        return this.geomSequence;
    }

    /**
     * getPreviousGeomSequence reads the sequence from this sub-model later.
     */
    public void setPreviousGeomSubModel(SubModel previousGeomSubModel) {
        this.previousGeomSubModel = previousGeomSubModel;
    }

    public SubModel getPreviousGeomSubModel(){
        return this.previousGeomSubModel;
    }

    /**
     * Returns null when no previous sub-model was set; otherwise the sequence comes from the
     * sub-model at the time of this call.
     */
    public IGeomSequence getPreviousGeomSequence() {
        return this.previousGeomSubModel != null ? this.previousGeomSubModel.getGeomSequence() : null;
    }

    public void setMeshSequence(MeshSequence sequence) {
        this.meshSequence = sequence;
    }

    public MeshSequence getMeshSequence() {
        return this.meshSequence;
    }

    public void setOldMeshSequence(MeshSequence sequence) {
        this.oldMeshSequence = sequence;
    }

    public MeshSequence getOldMeshSequence() {
        return this.oldMeshSequence;
    }

    public void setTable(TableBaseFeature table) {
        this.table = table;
    }

    public TableBaseFeature getTable() {
        return this.table;
    }

    public void setWorkPlane(WorkPlaneFeature workPlane) {
        this.workPlane = workPlane;
    }

    public WorkPlaneFeature getWorkPlane() {
        return this.workPlane;
    }

    /**
     * Sets the current and previous physics together, so a caller cannot update one without also
     * overwriting the other; passing null for previous clears it.
     */
    public void setPhysicsInterface(Physics physicsInterface, Physics previousPhysicsInterface) {
        this.physicsInterface = physicsInterface;
        this.previousPhysicsInterface = previousPhysicsInterface;
    }

    public Physics getPhysicsInterface() {
        return this.physicsInterface;
    }

    public Physics getPreviousPhysicsInterface() {
        return this.previousPhysicsInterface;
    }

    public void setBuilderPhysicsInterface(DesignEntity builderPI) {
        this.builderPhysicsInterface = builderPI;
    }

    public DesignEntity getBuilderPhysicsInterface() {
        return this.builderPhysicsInterface;
    }

    public void setApplicationEntity(AppBuilderFeature appEnt) {
        this.applicationEntity = appEnt;
    }

    public AppBuilderFeature getApplicationEntity() {
        return this.applicationEntity;
    }

    public String getXMLDatabase() {
        return this.XMLDatabase;
    }

    public void setXMLDatabase(String xmlDatabase) {
        this.XMLDatabase = xmlDatabase;
    }

    public void setBatch(BatchFeature batch) {
        this.batch = batch;
    }

    public BatchFeature getBatch() {
        return this.batch;
    }

    public void setPlotGroup(ResultFeature plotGroup) {
        this.plotGroup = plotGroup;
    }

    public ResultFeature getPlotGroup() {
        return this.plotGroup;
    }

    public void setStudy(Study study) {
        this.study = study;
    }

    public Study getStudy() {
        return this.study;
    }

    public void setModelNode(ModelNode modelNode) {
        this.modelNode = modelNode;
    }

    public ModelNode getModelNode() {
        return this.modelNode;
    }

    public void setOldModelNode(ModelNode modelNode) {
        this.oldModelNode = modelNode;
    }

    public ModelNode getOldModelNode() {
        return this.oldModelNode;
    }

    public void setRenderWorkplane(RenderWorkPlane renderWorkPlane) {
        this.renderWorkplane = renderWorkPlane;
    }

    public RenderWorkPlane getRenderWorkPlane() {
        return this.renderWorkplane;
    }

    public void setRenderEditObject(RenderDraw renderDraw) {
        this.renderEditObject = renderDraw;
    }

    public RenderDraw getRenderEditObject() {
        return this.renderEditObject;
    }

    public void setSelectionModel(SelectionModel selectionModel) {
        this.selectionModel = selectionModel;
    }

    public SelectionModel getSelectionModel() {
        return this.selectionModel;
    }

    /**
     * A plain flag for HIDING_ENABLED events; false unless set.
     */
    public void setHidingEnabled(boolean isEnabled) {
        this.hidingEnabled = isEnabled;
    }

    public boolean isHidingEnabled() {
        return this.hidingEnabled;
    }

    /**
     * Defaults to false, so mouse selection counts as enabled on events that never set it.
     */
    public void setDisableMouseSelection(boolean isDisabled) {
        this.disableMouseSelection = isDisabled;
    }

    public boolean isDisableMouseSelection() {
        return this.disableMouseSelection;
    }

    public void setPickingMode(SelectionMode.PickingMode pickingMode) {
        this.pickingMode = pickingMode;
    }

    public SelectionMode.PickingMode getPickingMode() {
        return this.pickingMode;
    }

    public void setSelectionMode(SelectionMode selectionMode) {
        this.selectionMode = selectionMode;
    }

    public SelectionMode getSelectionMode() {
        return this.selectionMode;
    }

    public void setFocusMode(FocusMode focusMode) {
        this.focusMode = focusMode;
    }

    public FocusMode getFocusMode() {
        return this.focusMode;
    }

    /**
     * Creates the map on first use; a repeated key replaces its earlier value, and HashMap accepts
     * null keys and values.
     */
    public void setParameter(String parameterKey, String parameterValue) {
        if (this.parameters == null) {
            this.parameters = new HashMap<>();
        }
        this.parameters.put(parameterKey, parameterValue);
    }

    public String getParameter(String parameterKey) {
        // Returns null alike when no parameter was ever set, when the key is missing, or when the
        // key was stored with a null value, so callers cannot tell these cases apart.
        return this.parameters != null ? this.parameters.get(parameterKey) : null;
    }

    /**
     * Stores the caller's array reference with no copy, so later writes to that array show through
     * getBlockedLicenses.
     */
    public void setBlockedLicenses(LicenseType[] licenseTypes) {
        this.blockedLicenses = licenseTypes;
    }

    public LicenseType[] getBlockedLicenses() {
        return this.blockedLicenses;
    }

    /**
     * Same as the blocked list: the array reference is stored as given and may be null.
     */
    public void setUnblockedLicenses(LicenseType[] licenseTypes) {
        this.unblockedLicenses = licenseTypes;
    }

    public LicenseType[] getUnblockedLicenses() {
        return this.unblockedLicenses;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so a subclass prints its own simple name instead of
        // GuiEvent.
        StringBuilder sb = new StringBuilder(this.getClass().getSimpleName());
        sb.append(": ").append(this.type.toString());
        // Types with no case here print only the prefix, for example "GuiEvent: HALTRENDERING".
        switch (this.type) {
        case CURRENTGEOMCHANGED:
            // Each payload case guards against null, so an event sent without its object prints
            // e.g. "GuiEvent: CURRENTGEOMCHANGED New geom: null".
            sb.append(" New geom: ").append(this.geomSequence != null ? this.geomSequence.getTag() : "null");
            break;
        case CURRENTMESHCHANGED:
            sb.append(" New mesh: ").append(this.meshSequence != null ? this.meshSequence.getTag() : "null");
            break;
        case CURRENTBATCHCHANGED:
            sb.append(" New batch: ").append(this.batch != null ? this.batch.getTag() : "null");
            break;
        case CURRENTTABLECHANGED:
            sb.append(" New table: ").append(this.table != null ? this.table.getTag() : "null");
            break;
        case CURRENTWORKPLANECHANGED:
            sb.append(" New work plane: ").append(this.workPlane != null ? this.workPlane.getTag() : "null");
            break;
        case GUIVIEWCHANGED:
            // No null guard is needed here: StringBuilder.append of a null object reference writes
            // "null".
            sb.append(" View type: ").append(this.guiView);
            break;
        // Both selection-dimension types share the one selectionDimension field and print it the
        // same way; as the last case, it needs no break.
        case GEOMSELECTIONDIMENSIONCHANGED:
        case DRAWSELECTIONDIMENSIONCHANGED:
            sb.append(" edim: ").append(this.selectionDimension);
        }

        return sb.toString();
    }

    /**
     * The kinds of GUI change an event can describe; merge and toString switch on these values, so
     * a new constant gets no merge or print behaviour until a case is added there.
     */
    public static enum Type {
        ACTIVE_LICENCES_CHANGED,
        APPLICATION_FEATURE_CHANGED,
        GUIVIEWCHANGED,
        HALTRENDERING,
        RESUMERENDERING,
        DRAWSELECTIONDIMENSIONCHANGED,
        GEOMSELECTIONDIMENSIONCHANGED,
        CURRENTBATCHCHANGED,
        CURRENT_APPLICATION_ENTITY_CHANGED,
        CURRENTGEOMCHANGED,
        CURRENTMESHCHANGED,
        CURRENTMODELNODECHANGED,
        CURRENTPHYSICSCHANGED,
        CURRENTPLOTGROUPCHANGED,
        CURRENTSTUDYSCHANGED,
        CURRENTTABLECHANGED,
        CURRENTWORKPLANECHANGED,
        LASTWORKPLANECHANGED,
        DRAWREBUILT,
        GEOMETRYREBUILT,
        MESHREBUILT,
        CLEARWORKPLANE,
        ADDWORKPLANE,
        CLEAREDITOBJECT,
        ADDEDITOBJECT,
        LOADXMLDATABASE,
        BUILDER_PHYSICS_INTERFACE_CHANGED,
        HIDING_ENABLED,
        SELECTION_PICKINGMODE,
        DISABLE_MOUSE_SELECTION,
        SELECTION_MODE_CHANGED,
        FOCUS_MODE_CHANGED,
        WIDGET_CHECKBOX_SELECTOR_CHANGED,
        IGNORE_SELECTION_MARKINGS,
        FEATURE_SELECTION_SHOWN,
        FEATURE_SELECTION_CLEARED;

        private Type() {
        }
    }
}
