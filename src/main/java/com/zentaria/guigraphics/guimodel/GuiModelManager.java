package com.zentaria.guigraphics.guimodel;

import com.zentaria.guigraphics.events.GuiEventManager;
import com.zentaria.guigraphics.selection.SelectionLevel;
import com.zentaria.model.dbimodel.MeshSequence;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.dbimodel.WorkPlaneFeature;
import com.zentaria.model.edit.util.GuiInfo;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;

import java.util.List;

/**
 * Holds the GUI submodels of geometry sequences, along with the current submodel, mesh model, work
 * plane, view and plot. It informs the registered event managers of changes. While muted, the
 * state still changes but no events are sent to the managers.
 */
public interface GuiModelManager{
	/**
	 * Returns the model that submodels, mesh models and stored work-plane object IDs are resolved
	 * against.
	 */
	public Model getModel();

	/**
	 * Mute event notifications.
	 */
	public void mute();

	
	/**
	 * Unmute event notifications.
	 */
	public void unmute();

	
	/**
	 * Add a new event manager to the list of event managers.
	 * 
	 * @param eventManager EventManager to be added.
	 */ 
	public void addGUIEventManager(GuiEventManager eventManager);

	
	/**
	 * Remove an event manager from the list of event managers.
	 * 
	 * @param eventManager EventManager to be removed.
	 */ 
	public void removeGUIEventManager(GuiEventManager eventManager);


	/**
	 * Remove the event handlers.
	 */ 
	public void removeEventHandlers();


    /**
	 * Set the current GUI view. 
	 * 
	 * @param guiViewType The new GUI view.
	 */
	public void setGuiView(GuiInfo.GuiViewType guiViewType);

	
	/**
	 * Set the dimension of the model.
	 * @param dim Model dimension.
	 */
	public void setDimension(int dim);


	/**
	 * Get the view dimension.
	 * 
	 */
	public int getViewDimension();

	/**
	 * Set the view dimension.
	 * 
	 * @param dim Dimension.
	 */
	public void setViewDimension(int dim);


	/**
	 * Get the ID of the current plot.
	 * 
	 * @return Current plot.
	 */
	public int getCurrentPlotID ();


	/**
	 * Set the ID of the current plot.
	 * 
	 * @param plotID Current plot.
	 */
	public void setCurrentPlotID (int plotID);
	


	/**
	 * Get all models.
	 * 
	 * @return All models.
	 */
	public List< ? extends SubModel> getSubModels();


	/**
	 * Create the mesh model for the mesh sequence and set it as the current one.
	 * 
	 * @param meshSequence Mesh sequence, or null to clear the current mesh model.
	 */
	public void setCurrentMeshSequence(MeshSequence meshSequence);


	/**
	 * Add a new submodel for the given geometry sequence.
	 * 
	 * @param geom Geometry object.
	 * @return The added subModel.  
	 */ 
	public SubModel addSubModel(IGeomSequence geom);


	/**
	 * Returns the submodel for the given sequence, creating and adding one if none exists yet.
	 * Unlike addSubModel, repeated calls with the same sequence return the same submodel.
	 */
	public SubModel getCreateSubModel(IGeomSequence geomSequence);


	/**
	 * Set the draw selection level of the current model.
	 * 
	 * @param selectionLevel selection level.
	 */ 
	public void setDrawSelectionLevel(SelectionLevel selectionLevel);

	
	/**
	 * Get the current model.
	 * 
	 * @return Current model.
	 */
	public SubModel getCurrentSubModel();

	/**
	 * Get the previous model.
	 * 
	 * @return Previous model.
	 */
	public SubModel getPreviousSubModel();
	

	/**
	 * Get the current mesh model.
	 * 
	 * @return Current mesh model.
	 */
	public MeshModel getCurrentMeshModel();
	

	/**
	 * Set the current geom sequence. Should set the current model.
	 * 
	 * @param geom GeomSequence.
	 */ 
	public void setCurrentGeomSequence(IGeomSequence geom);


	/**
	 * Set the current work plane.
	 * This method will also set the plane as the last work plane if it is not null.
	 * 
	 * @param workPlane WorkPlane that is current
	 */
	public void setCurrentWorkPlane(WorkPlaneFeature workPlane);


	/**
	 * Get the current work plane.
	 * 
	 * @return Current WorkPlane.
	 */
	public WorkPlaneFeature getCurrentWorkPlane();

	
	/**
	 * Get the last work plane.
	 * 
	 * @return Last WorkPlane.
	 */
	public WorkPlaneFeature getLastWorkPlane();

}
