package com.zentaria.guigraphics.sequenceevents;

import com.zentaria.guigraphics.guimodel.MeshModel;
import com.zentaria.guigraphics.guimodel.SubModel;
import com.zentaria.guigraphics.selection.SelectionLevel;
import com.zentaria.guigraphics.submodels.GuiSubModel;
import com.zentaria.model.dbimodel.MeshSequence;
import com.zentaria.model.edit.util.GuiInfo;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;
import com.zentaria.nativeutil.data.DrawEditManager;
import com.zentaria.nativeutil.data.NativeData;

import java.util.ArrayList;
import java.util.List;

/**
 * The GUI model of a geometry sequence.
 * 
 * It holds the display and selection state of the sequence and the
 * models of its mesh sequences.
 *
 */
public class SubModelImpl implements GuiSubModel {
	
	/**
	 * Set by setModelManager. getGeomSequence and the mesh models created in addMeshSequence
	 * depend on it, and notifications are skipped while it is null.
	 */
	protected ModelManagerImpl modelManager;

	/*
	 * A flag that says if the sub-model is visible.
	 */
	private boolean visible;
	
	/**
	 * A flag that says if the sub-model is hidden.
	 */
	private boolean hidden;
	
	/*
	 * A flag that says if the sub-model is selectable.
	 */
	private boolean selectable;
	
	private int highlightIndex = -1;	
	private boolean marked;
	
	
	private boolean drawable;

    private int focusIndex = -1;
	
    private SelectionLevel drawSelectionLevel = SelectionLevel.OBJECT;
    

    private boolean editable;

    // Tag of this submodel.
   	private String tag;    
    
	private int selectionIndex = -1;

	/**
	 * Starts at -1. Negative values never fire a change notification.
	 */
	private int geomSelectionDimension = -1;
	
	private GuiInfo.GuiViewType viewType = GuiInfo.GuiViewType.DRAW; // default view type

    /**
     * Object ID of the backing GeomSequence. It stays 0 for other sequence types and is resolved
     * on every getGeomSequence call.
     */
    private int sequenceId;

    private int subSelectionIndex;
    
    /**
     * getMeshModels returns this list itself, so callers see later additions.
     */
    private List<MeshModel> meshModels = new ArrayList<>();
    
	private MeshModel selectedMeshModel;

	private boolean active;

	/**
	 * Created lazily by getNativeData and discarded by clearNativeData.
	 */
	private NativeData nativeData = null;

	/** Created lazily by getDrawEditManager. */
	private DrawEditManager drawEditManager = null;

	// whether it is allowed to send notification about change of UI state
	private boolean notifying;

	public SubModelImpl(){
	}
	
	@Override
	public void setModelManager(ModelManagerImpl modelManager) {
		this.modelManager = modelManager;
	}

	/**
	 * Toggled by the manager's mute and unmute, and switched on when the manager adds the
	 * submodel. It is off by default, so a submodel not added through the manager never notifies.
	 */
	void setNotifying(boolean b){
		this.notifying = b;
	}
	
	/**
	 * Get the flag that says if the sub-model is visible.
	 * 
	 * @return the flag.
	 */
	@Override
	public boolean isVisible() {
		return visible;	
	}
	
	
	/**
	 * Set the flag that says if the sub-model is visible.
	 * 
	 * @param visible
	 */
	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;	
	}

	/**
	 * Returns the flag that says if the sub-model is hidden.
	 * @return true if the model is hidden  
	 */
	@Override
	public boolean isHidden() {
		return hidden;
	}
	

	/**
	 * Sets the flag that says if the sub-model is hidden.
	 * @param hidden indicates if the model is hidden.
	 */
	@Override
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	
	/**
	 * Get the flag that says if the sub-model is selectable.
	 * @return selectable
	 */
	@Override
	public boolean isSelectable() {
		return selectable;		
	}
	
	
	/**
	 * Set the flag that says if the sub-model is selectable.
	 * @param selectable
	 */
	@Override
	public void setSelectable(boolean selectable) {
		this.selectable =  selectable;		
	}
	
	
	/**
	 * Get the highlighted node number.
	 * 
	 * @return Index of the highlighted node, -1 by default.
	 */
	@Override
	public int getHighlightIndex() {		
		return highlightIndex;
	}

	
	/**
	 * Set the highlighted node number.
	 * 	 
	 * @param highlightIndex Index of the highlighted node.
	 */
	@Override
	public void setHighlightIndex(int highlightIndex) {
		this.highlightIndex = highlightIndex;
	}
   
	@Override
	public boolean isMarked() {
		return marked;
	}	

	@Override
	public void setMarked(boolean marked) {
		this.marked = marked;
	}	

	@Override
	public boolean isDrawable() {
		return drawable;
	}	

	@Override
	public void setDrawable(boolean drawable) {
		this.drawable = drawable;
	}	
	
	@Override
	public int getFocusIndex() {
		return focusIndex;
	}
	
	@Override
	public void setFocusIndex(int nodeNum) {
		focusIndex = nodeNum;
	}

	@Override
	public boolean isEditable() {
		return editable;
	}
	
	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public void setTag(String tag) {
	   this.tag = tag;
   }
	
	@Override
	public boolean matchesTag(String tag){
		// Throws NullPointerException for a null argument and returns false while no tag is set.
		return tag.equals(this.tag);
	}
	
	/*
	 * Get the selection index.
	 */
	@Override
	public int getSelectionIndex() {
		return selectionIndex;
	}
	
	/*
	 * Set the selection index.
	 */
	@Override
	public void setSelectionIndex(int selectionIndex) {
		this.selectionIndex = selectionIndex;
	}

	@Override
	public int getGeomSelectionDimension() {
		return geomSelectionDimension;
	}
	
	@Override
	public List< ? extends MeshModel> getMeshModels() {
		return meshModels;
	}
	
	@Override
	public MeshModel getSelectedMeshModel() {
		return selectedMeshModel;
	}
	
	
	/*
	 * Add a mesh sequence GUI model to a geometry sequence model.
	 */
	@Override
	public void addMeshSequence(MeshSequence childMeshSequence) {
		// Does not check for an existing model of the same sequence; setCurrentMeshSequence looks
		// one up first. The new mesh model shares this submodel's manager, so that manager must
		// already be set.
		MeshModelImpl meshModel = new MeshModelImpl();
		meshModel.setModelManager(this.modelManager);
		meshModel.setMeshObjectId(childMeshSequence.getObjectID());
		meshModels.add(meshModel);
	}
	
	@Override
	public void clearMeshSelections(){
		for (MeshModel meshModel : meshModels) {
			// Only the selected flags are cleared. The selected mesh model reference stays as it
			// is.
			meshModel.setSelected(false);
		}				
	}

	@Override
	public void clearNativeData(){
		nativeData = null;
	}
	@Override
	public DrawEditManager getDrawEditManager() {
		if (drawEditManager == null) {
			drawEditManager = new DrawEditManager();
		}
		return drawEditManager;
	}
	@Override
	public NativeData getNativeData() {
		if (nativeData == null) {
			nativeData = new NativeData();
		}
		return nativeData;
	}


	/**
	 * This method must be overriden by subclasses for which it makes sense to
	 * get a parent. The default implementation just returns null.
	 */
	@Override
	public SubModel getParentSubModel() {
		return null;
	}
	
	
	
	/**
	 * Get the sub-selection index.
	 * 
	 * @return Sub-selection index.
	 */
	@Override
	public int getSubSelectionIndex() {
		return subSelectionIndex;
	}
	

	@Override
	public IGeomSequence getGeomSequence() {
		// Resolved from sequenceId through the manager's model on every call.
		return (IGeomSequence) modelManager.getModel().getEntity(sequenceId);
	}

	@Override
	public void setSelectedMeshModel(MeshModel meshModel) {
		// Only records the reference. No mesh model's selected flag changes.
		selectedMeshModel = meshModel;		
	}

  
	/**
	 * Set the sub-selection index.
	 */
	@Override
	public void setSubSelectionIndex(int subSelectionIndex) {
		this.subSelectionIndex = subSelectionIndex;
	}

	/**
	 * Set the parent sub-model. Does nothing here; overridden by the sub-models that have a parent.
	 * @param parentSubModel 
	 */
	@Override
	public void setParentSubModel(SubModel parentSubModel) {
		// do nothing for GuiSubModels other than local-subsequence and work plane (see overridden methods)
	}

	@Override
	public void setSequenceId(int sequenceId) {
		this.sequenceId = sequenceId;
	}
	
	/**
	 * Set the geometry selection dimension.
	 * 
	 * @param dimension Dimension of the selection.
	 */ 
	@Override
	public void setGeomSelectionDimension(int dimension) {
		int oldValue = this.geomSelectionDimension;
		this.geomSelectionDimension = dimension;
		// Fires only when notifying, attached to a manager, changed and non-negative. For example,
		// -1 to 2 fires, but 2 to -1 does not.
		if (notifying && modelManager != null && oldValue != this.geomSelectionDimension && this.geomSelectionDimension >= 0) {
			modelManager.notifyGeomSelectionDimensionChanged(this.geomSelectionDimension);
		}
	}

	/**
	 * Set the draw selection level.
	 * 
	 * @param selectionLevel Level of the selection.
	 */ 
	@Override
	public void setDrawSelectionLevel(SelectionLevel selectionLevel) {
		SelectionLevel oldValue = drawSelectionLevel;
		drawSelectionLevel = selectionLevel;
		// Same gate as for the geometry selection dimension, but without the sign check.
		if (notifying && modelManager != null && oldValue != drawSelectionLevel) {
			modelManager.notifyDrawSelectionLevelChanged(drawSelectionLevel);
		}
	}
	
	@Override
	public SelectionLevel getDrawSelectionLevel() {
		return drawSelectionLevel;
	}
	
	
	@Override
	public int getSequenceId() {
		return sequenceId;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public void setActive(boolean b) {
		this.active = b;
	}
	
	@Override
	public void setGuiView(GuiInfo.GuiViewType type) {
		// The manager only forwards DRAW and DRAWSKETCH, so reaching this throw means another
		// caller passed a different view.
		if (type != GuiInfo.GuiViewType.DRAW && type != GuiInfo.GuiViewType.DRAWSKETCH) {
			throw new IllegalArgumentException("View type must be DRAW or SKETCH. It is " + type.name());
		}
		this.viewType = type;
	}

	@Override
	public GuiInfo.GuiViewType getViewType() {
		return this.viewType;
	}
}
