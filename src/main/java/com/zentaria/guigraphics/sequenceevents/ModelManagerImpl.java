package com.zentaria.guigraphics.sequenceevents;

import com.zentaria.guigraphics.guimodel.LocalSubsequenceSubModel;
import com.zentaria.guigraphics.guimodel.MeshModel;
import com.zentaria.guigraphics.guimodel.SavePointSubModel;
import com.zentaria.guigraphics.guimodel.SubModel;
import com.zentaria.guigraphics.guimodel.WorkPlaneSubModel;
import com.zentaria.guigraphics.events.GuiEventManager;
import com.zentaria.guigraphics.selection.SelectionLevel;
import com.zentaria.guigraphics.submodels.GuiSubModel;
import com.zentaria.guigraphics.submodels.LocalSubsequence;
import com.zentaria.guigraphics.submodels.SubModelsModel;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.GeomSubsequenceCallFeature;
import com.zentaria.model.dbimodel.MeshSequence;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.dbimodel.PropFeature;
import com.zentaria.model.dbimodel.WorkPlaneFeature;
import com.zentaria.model.edit.util.GuiInfo;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that keeps the GUI models of geometry and mesh sequences
 * and notifies the event managers about changes.
 */
public class ModelManagerImpl implements SubModelsModel{

	/**
	 * Filled by addSubModel, which does not check for an existing entry. getCreateSubModel does
	 * that check, looking up by sequence identity.
	 */
	protected List<SubModel> subModels = new ArrayList<>();

	/**
	 * The current sub model.
	 */
	protected SubModel currentSubModel;

	
	/**
	 * The previous sub model.
	 */
	protected SubModel previousSubModel;

	
	/**
	 * The current mesh model.
	 */
	protected MeshModel currentMeshModel;

	
	/**
	 * The model this instance has the GUI representations for.
	 */
	protected Model model;

	/**
	 * The current GUI view.
	 */
	protected GuiInfo.GuiViewType guiView = GuiInfo.GuiViewType.DRAW;
	
	/**
	 * The space dimension of the model.
	 */
	protected int dimension = 3;
	
	/**
	 * The view dimension.
	 */
	protected int viewDimension = 3;
	
	/**
	 * The ID of the current plot.
	 */
	private int currentPlotId = -1;

	/**
	 * Object ID of the current work plane, 0 if there is none.
	 */
	protected int currentWorkPlaneId;

	
	/**
	 * Object ID of the last work plane, 0 if there is none.
	 */
	protected int lastWorkPlaneId;

	/**
	 * The list that holds all the event handlers.
	 */
	protected List<GuiEventManager> eventManagers = new ArrayList<>();
	
	// Events
	
	/**
	 * Mute events.
	 */
	protected boolean muted;

	
	/**
	 * The model is set later through setModel. Work-plane lookups and the submodels' sequence
	 * lookups need it.
	 */
	public ModelManagerImpl(){}
	
	@Override
	public Model getModel() {
		return model;
	}
	
		
	/**
	 * Also turns off each submodel's own notifications, because those go straight to the event
	 * managers without checking the muted flag.
	 */
	@Override
	public void mute() {
		muted = true;
		
		for (SubModel subModel : subModels) {
			((SubModelImpl) subModel).setNotifying(false);
		}		
	}

	/**
	 * Changes made while muted are not replayed to the event managers.
	 */
	@Override
	public void unmute() {
		muted = false;
		
		for (SubModel subModel : subModels) {
			((SubModelImpl) subModel).setNotifying(true);
		}		
	}

	
	/**
	 * Add a new event manager to the list of event managers.
	 * 
	 * @param eventManager EventManager to be added.
	 */ 
	@Override
	public void addGUIEventManager(GuiEventManager eventManager) {
		eventManagers.add(eventManager);
	}

	
	/**
	 * Remove an event manager from the list of event managers.
	 * 
	 * @param eventManager EventManager to be removed.
	 */ 
	@Override
	public void removeGUIEventManager(GuiEventManager eventManager) {
		eventManagers.remove(eventManager);
	}
	
	@Override
	public void removeEventHandlers() {
	}

	@Override
    public void setGuiView(GuiInfo.GuiViewType guiViewType) {
    	GuiInfo.GuiViewType oldView = guiView;
    	guiView = guiViewType;
    	
    	// Only these two views are passed on, because SubModelImpl.setGuiView throws
    	// IllegalArgumentException for any other view.
    	if (guiViewType == GuiInfo.GuiViewType.DRAW || guiViewType == GuiInfo.GuiViewType.DRAWSKETCH) {
    		
    		if (currentSubModel != null) {
    			((GuiSubModel) currentSubModel).setGuiView(guiViewType);
    		}
    		
    	}

    	// notify only when the view has changed and events are not muted
    	if (oldView != guiViewType) {
    		if (!muted) {
    			for (GuiEventManager eventManager : eventManagers) {
    				eventManager.fireGuiViewChanged(guiViewType, oldView);
    			}    			
    		}
    	}
	}


    /**
     * Get the current GUI view.
     */
	@Override
	public GuiInfo.GuiViewType getGuiView() {
		return guiView;
	}


	/**
	 * Set the dimension of the model.
	 * @param dim Model dimension.
	 */
	@Override
	public void setDimension(int dim) {
		dimension = dim;
	}

	/**
	 * Get the dimension of the model.
	 */
	@Override
	public int getDimension() {
		return dimension;
	}


	@Override
	public int getViewDimension() {
		return viewDimension;
	}


	@Override
	public void setViewDimension(int dim) {
		this.viewDimension = dim;		
	}

	
	/**
	 * Get the ID of the current plot.
	 * 
	 * @return Current plot.
	 */
	@Override
	public int getCurrentPlotID () {
		return currentPlotId;
	}


	/**
	 * Set the ID of the current plot.
	 * 
	 * @param plotID Current plot.
	 */
	@Override
	public void setCurrentPlotID (int plotID) {
		currentPlotId = plotID;
	}


	/**
	 * Get all models.
	 * 
	 * @return All models.
	 */
	@Override
	public List< ? extends SubModel> getSubModels(){
		return subModels;
	}


	/**
	 * Create the <code>MeshModel</code> for the <code>MeshSequence</code> and set it as the current one.
	 * 
	 * @param meshSequence Mesh sequence, or null to clear the current mesh model.
	 */
	@Override
	public void setCurrentMeshSequence (MeshSequence meshSequence) {
		if (meshSequence != null) {
			// get the sub-model of the geometry so that it is easy to find the meshModel.		
			SubModel subModel = getCreateSubModel(meshSequence.getGeom());

			// find the meshmodel
			MeshModel localMeshModel = findMeshModel(meshSequence, subModel);

			// findMeshModel already makes a found model current. On a miss the model is added and
			// looked up again, which then makes it current.
			if (localMeshModel == null) {
				// add a mesh sequence to the model
				subModel.addMeshSequence(meshSequence);

				// now try finding the mesh model again
				localMeshModel = findMeshModel(meshSequence, subModel);
			}
		}
		else {
			setCurrentMeshModel(null);
		}
	}

	
	/**
	 * Matches by object ID, not by identity. A match becomes both the submodel's selected mesh
	 * model and the current mesh model, which fires a mesh event unless muted. Every mesh model
	 * must implement LocalSubsequence for the cast.
	 */
	private MeshModel findMeshModel(MeshSequence meshSequence, SubModel subModel){
		MeshModel localMeshModel = null;		
		for (MeshModel meshModel : subModel.getMeshModels()) {
			if (meshSequence.getObjectID() == (((LocalSubsequence) meshModel).getMeshObjectId())){
				localMeshModel = meshModel;			
				((GuiSubModel) subModel).setSelectedMeshModel(meshModel);
				setCurrentMeshModel(localMeshModel);
				break;
			}
		}
		return localMeshModel;
	}
	
	@Override
	public MeshSequence getCurrentMeshSequence() {
		// The sequence is resolved from the stored object ID, so this can return null if the model
		// has no such entity.
		MeshModel mesh = getCurrentMeshModel();
		if (mesh != null) {
			return ((MeshModelImpl) mesh).getMeshSequence();
		}
		return null;
	}

	/**
	 * Add a new submodel for the given geometry sequence.
	 * 
	 * @param geom Geometry object.
	 * @return The added subModel.  
	 */ 
	@Override
	public SubModel addSubModel(IGeomSequence geom) {
		SubModel subModel;

		// Work planes and local subsequences first create their parent submodel through
		// getCreateSubModel, so the parent is listed before the child.
		if (geom.isWorkPlane()) {
			subModel = createGuiWorkPlaneModelInstance();
				
			SubModel parentSubModel = getCreateSubModel(((WorkPlaneFeature) geom.getContainer()).getSequence());
			((GuiSubModel) subModel).setParentSubModel(parentSubModel);  
		}
		else if (geom.isLocalSubsequence()) {
			subModel = createGuiLocalSubsequenceInstance();
			SubModel parentSubModel = getCreateSubModel(((GeomSubsequenceCallFeature) geom.getContainer()).getSequence());
			((GuiSubModel) subModel).setParentSubModel(parentSubModel);
		}
		else if (geom.getModel().isSavePoint()){
			subModel = createGuiSavePointSubModelInstance();
			// Save-point submodels find their sequence by these tags, since the sequence ID is set
			// only for GeomSequence instances.
			String modelTag = geom.getModel().tag();
			((SavePointSubModel)subModel).setModelTag(modelTag);
			String seqTag = geom.tag();
			((SavePointSubModel)subModel).setSequenceTag(seqTag);
			
		}
		else {
			subModel = createGuiSubModelInstance();
		}

		// let the sub-model notify this manager about changes
		((GuiSubModel) subModel).setModelManager(this);

		((GuiSubModel) subModel).setSubSelectionIndex(geom.getSDim());
		// the sequence ID stays 0 for sequences that are not GeomSequences
		if(geom instanceof GeomSequence){
			((GuiSubModel) subModel).setSequenceId(((GeomSequence)geom).getObjectID());			
		}
		
		// The same space dimension is also used as the sub-selection index above. No event fires
		// here because notifying is still off.
		int level = geom.getSDim();

		((GuiSubModel) subModel).setGeomSelectionDimension(level);
		
		// The hook returns null by default. A non-null value must be DRAW or DRAWSKETCH, otherwise
		// SubModelImpl.setGuiView throws.
		GuiInfo.GuiViewType viewType = getViewTypeForTag(geom.getReferenceTag());
		if (viewType != null) {
			((GuiSubModel) subModel).setGuiView(viewType);
		}

		// add the subModel to the list
		((SubModelImpl) subModel).setNotifying(true);
		// Notifying is switched on even while the manager is muted, so this submodel's selection
		// changes fire events until the next mute call.
		subModels.add(subModel);

		// The hook runs after the submodel is in the list, so it can already be found there.
		if(geom instanceof GeomSequence){
			onGeomSequenceAdded((GeomSequence) geom);
		}
		
		
		return subModel;
	}

	/**
	 * Called after a sub-model for a GeomSequence has been added.
	 * Optionally override to implement.
	 * @param geomSequence The added sequence.
	 */
	protected void onGeomSequenceAdded(GeomSequence geomSequence) {
		// optionally override
	}

	/**
	 * Returns the view type a geom sequence with the given reference tag should have.
	 * Optionally override to implement.
	 * @param referenceTag Reference tag of the sequence.
	 * @return The view type, or null to keep the default.
	 */
	protected GuiInfo.GuiViewType getViewTypeForTag(String referenceTag) {
		return null;
	}

	@Override
	public void setDrawSelectionLevel(
			SelectionLevel selectionLevel) {		
		SubModel subModel = getCurrentSubModel();
		if (subModel != null) {
			((SubModelImpl) subModel).setDrawSelectionLevel(selectionLevel);
		}		
	}
	
	@Override
	public SelectionLevel getDrawSelectionDimension() {		
		SubModel subModel = getCurrentSubModel();
		if (subModel != null) {
			return ((SubModelImpl) subModel).getDrawSelectionLevel();
		}
		// Default level when there is no current submodel.
		return SelectionLevel.OBJECT;
	}
	
    /**
     * Does not check the muted flag. The submodel's notifying flag is the only gate.
     */
    void notifyDrawSelectionLevelChanged(SelectionLevel selectionLevel) {
		for (GuiEventManager eventManager : eventManagers) {
			eventManager.fireDrawSelectionDimensionChanged(selectionLevel);
		}
    }

    void notifyGeomSelectionDimensionChanged(int selectionDimension) {
		for (GuiEventManager eventManager : eventManagers) {
			eventManager.fireGeomSelectionDimensionChanged(selectionDimension);
		}
    }
    
	/**
	 * Get the current model.
	 * 
	 * @return Current model.
	 */
	@Override
	public SubModel getCurrentSubModel() {
		return currentSubModel;
	}



	/**
	 * Set the current model.
	 * 
	 * @param subModel Current model.
	 */ 
	@Override
	public void setCurrentSubModel(SubModel subModel) {
		// On a change, the new current mesh model is the submodel's selected one. If none is
		// selected, the first mesh model is taken and recorded as selected.
		SubModel oldSubModel = currentSubModel;
		currentSubModel = subModel;
		if (oldSubModel != subModel) {
			MeshModel oldMeshModel = currentMeshModel;
			
			// current sub-model has changed
			if (subModel != null) {
				currentMeshModel = subModel.getSelectedMeshModel();
				
				if (currentMeshModel == null && currentSubModel.getMeshModels().size() > 0) {
					currentMeshModel = currentSubModel.getMeshModels().get(0);
					((GuiSubModel) currentSubModel).setSelectedMeshModel(currentMeshModel);
				}
			} 
			else {
				currentMeshModel = null;
			}

			if (!muted) {
				for (GuiEventManager eventManager : eventManagers) {
					// Passes the previousSubModel field, not oldSubModel, so callers must call
					// setPreviousSubModel before this method.
					eventManager.fireCurrentGeometryChanged(previousSubModel, getCurrentGeomSequence());
				}
				// Fires on every submodel change, even when the old and new mesh models are the
				// same object.
				notifyCurrentMeshChanged(oldMeshModel, currentMeshModel); 
			}		
		}
	}


	
	/**
	 * Set the current meshModel and notify the event managers about its change.
	 * 
	 * @param meshModel Current meshModel.
	 */ 
	@Override
	public void setCurrentMeshModel(MeshModel meshModel) {

		// Compared by identity, so setting the same instance again sends no event.
		MeshModel oldMeshModel = currentMeshModel;
		currentMeshModel = meshModel;

		if (oldMeshModel != meshModel) {		
			if (!muted) {
				notifyCurrentMeshChanged(oldMeshModel, meshModel); 
			}
		}
	}
	

	/**
	 * Does not check the muted flag; callers do that.
	 */
	private void notifyCurrentMeshChanged(MeshModel oldMeshModel, MeshModel newMeshModel) {
		MeshSequence oldMeshSequence = null;
		MeshSequence newMeshSequence = null;			
		if (oldMeshModel != null) {
			oldMeshSequence = ((MeshModelImpl) oldMeshModel).getMeshSequence();
		}
		if (newMeshModel != null) {
			newMeshSequence = ((MeshModelImpl) newMeshModel).getMeshSequence();
		}
		for (GuiEventManager eventManager : eventManagers) {
			eventManager.fireCurrentMeshChanged(oldMeshSequence, newMeshSequence);
		}
	}
	
	/**
	 * Get the current mesh model.
	 * 
	 * @return Current mesh model.
	 */
	@Override
	public MeshModel getCurrentMeshModel() {
		return currentMeshModel;
	}


	@Override
	public SubModel getPreviousSubModel() {
		return previousSubModel;
	}
	
	@Override
	public void setPreviousSubModel(SubModel previousSubModel) {
		this.previousSubModel = previousSubModel;
	}


	/**
	 * Set the current geom sequence. Should set the current model.
	 * 
	 * @param geom GeomSequence.
	 */ 
	@Override
	public void setCurrentGeomSequence(IGeomSequence geom) {
		
		// Sequences are compared by identity. Setting the sequence that is already current changes
		// nothing and fires no event.
		SubModel oldSubModel = getCurrentSubModel();
		
		// If geom is equal to the geom which backs up the current sub-model we are done
		if (geom != null && oldSubModel != null && geom == oldSubModel.getGeomSequence()) {
			return;
		}
		
		// Runs before the lookup below so that an overriding subclass can update save-point
		// submodels first.
		synchronizeSavePointSubModels();
		

		if (geom != null) {
			// The model dimension follows the sequence's space dimension. A null sequence resets
			// it to 3.
			setDimension(geom.getSDim());     
			SubModel subModel = getCreateSubModel(geom);

			// The previous submodel changes only when the current one actually changes. The null
			// branch always updates it.
			if (subModel != oldSubModel) {			
				setPreviousSubModel(oldSubModel);
			}
			setCurrentSubModel(subModel);

		} 
		else {
			setDimension(3);
			setPreviousSubModel(oldSubModel);
			setCurrentSubModel(null);         
       	 
		}
	}
	




	/**
	 * Get the current geometry.
	 */
	@Override
	public IGeomSequence getCurrentGeomSequence() {
		SubModel subModel = getCurrentSubModel();

		if (subModel != null) {
			return subModel.getGeomSequence();
		}
		else {
			return null;
		}
	}


	/**
	 * Set the current work plane.
	 * This method will also set the plane as the last work plane if it is not null.
	 * 
	 * @param workPlane WorkPlane that is current
	 */
	@Override
	public void setCurrentWorkPlane(WorkPlaneFeature workPlane) {
		// Only object IDs are kept, with 0 meaning none. A non-null plane also becomes the last
		// work plane, and that event fires before the current work-plane event.
		int oldWorkPlaneId = currentWorkPlaneId;
		if (workPlane != null) {
			currentWorkPlaneId = workPlane.getObjectID();
			setLastWorkPlane(workPlane);
		}
		else {
			currentWorkPlaneId = 0;
		}
		if (oldWorkPlaneId != currentWorkPlaneId && !muted) {
			for (GuiEventManager eventManager : eventManagers) {
				eventManager.fireCurrentWorkPlaneChanged(workPlane);
			}
		}
	}
	

	/**
	 * Set the last work plane.
	 * 
	 * @param workPlane WorkPlane that was last used
	 */
	@Override
	public void setLastWorkPlane(WorkPlaneFeature workPlane) {
		int oldWorkPlaneId = lastWorkPlaneId;
		if (workPlane != null) {
			lastWorkPlaneId = workPlane.getObjectID();			
		}
		else {
			lastWorkPlaneId = 0;
		}
		if (oldWorkPlaneId != lastWorkPlaneId && !muted) {
			for (GuiEventManager eventManager : eventManagers) {
				eventManager.fireLastWorkPlaneChanged(workPlane);	
			}
		}
	}


	/**
	 * Get the current work plane.
	 * 
	 * @return Current WorkPlane.
	 */
	@Override
	public WorkPlaneFeature getCurrentWorkPlane() {
		// Resolved from the stored ID on every call, so the model must have been set.
		return (WorkPlaneFeature) model.getEntity(currentWorkPlaneId);
	}

	
	/**
	 * Get the last work plane.
	 * 
	 * @return Last WorkPlane.
	 */
	@Override
	public WorkPlaneFeature getLastWorkPlane() {
		return (WorkPlaneFeature) model.getEntity(lastWorkPlaneId);
	}
	
	@Override
	public void resetLastWorkPlane(IGeomSequence geomSequence) {
		WorkPlaneFeature workPlane = null;


		// Only 3D GeomSequences are searched; for example, a 2D sequence clears the last work
		// plane. Loaded subsequences are skipped too.
		if ((geomSequence instanceof GeomSequence)
				&& geomSequence.getSDim() == 3) {
			GeomSequence theSequence = (GeomSequence) geomSequence;

			if (!theSequence.isSubsequence()
					|| !theSequence.loaded()) {
				// use the first "WorkPlane" feature of the sequence
				for (PropFeature feature : theSequence.feature()) {
					if ("WorkPlane".equals(feature.getOperationID())) {
						workPlane = (WorkPlaneFeature) feature;
						break;
					}
				}

			}
		}
		setLastWorkPlane(workPlane);
	}

	@Override
	public SubModel getCreateSubModel(IGeomSequence geom) {
		// try finding the sub model in the list of subModels
		SubModel subModel = null;
		// Linear search by sequence identity.
		for (SubModel candidate : getSubModels()) {
			if (candidate.getGeomSequence() == geom) {
				subModel = candidate;
				return subModel;

			}
		}


		// no sub-model exists for geom yet
		subModel = addSubModel(geom);

		if (geom instanceof GeomSequence) {
			addGeomSequenceEventHandlers(subModel, (GeomSequence)geom);
		}

		return subModel;
	}
	
	
	@Override
	public void setModel(Model model) {
		this.model = model;
	}
	
	@Override
	public void restoreEventHandlers(){
		;
	}


	@Override
	public void addGeomSequenceEventHandlers(SubModel subModel, GeomSequence geom) {
		;
	}
	
	/**
	 * Set the selection dimension level
	 * 
	 * @param selectionDimension Dimension of the selection.
	 */ 
	@Override
	public void setGeomSelectionDimension(int selectionDimension) {		
		SubModel subModel = getCurrentSubModel();
		if (subModel != null) {
			((SubModelImpl) subModel).setGeomSelectionDimension(selectionDimension);
		}
	}
	
	/**
	 * Get the selection dimension level
	 */ 
	@Override
	public int getGeomSelectionDimension() {		
		SubModel subModel = getCurrentSubModel();
		if (subModel != null) {
			return ((SubModelImpl) subModel).getGeomSelectionDimension();
		}
		// -1 when there is no current submodel.
		return -1;
	}

	
	/**
	 * addSubModel casts the results of these factories to GuiSubModel and SubModelImpl, so
	 * overrides must return SubModelImpl subclasses.
	 */
	@Override
	public WorkPlaneSubModel createGuiWorkPlaneModelInstance() {
		return new WorkPlaneSubModelImpl();
	}

	@Override
	public LocalSubsequenceSubModel createGuiLocalSubsequenceInstance() {
		return new LocalSubsequenceSubModelImpl();
	}
	
	@Override
	public SavePointSubModel createGuiSavePointSubModelInstance() {
		return new SavePointSubModelImpl();
	}
	
	@Override
	public SubModel createGuiSubModelInstance() {
		return new SubModelImpl();
	}
	
	@Override
	public void synchronizeSavePointSubModels() {
		// Does nothing here; subclasses may override.
	}


}
