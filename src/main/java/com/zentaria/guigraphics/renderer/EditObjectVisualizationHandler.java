/*
 * Shows selection and lock markings for an edit-object mouse behavior on a 3D on-screen context,
 * through one shared instance. A caller activates it with a context, then startEditing installs
 * the behavior for a draw object and registers one listener on the selection model with arguments
 * 0 and 1. Each selection change redraws the markings and re-renders. setSpaceDimension sends the
 * new dimension to the behavior and redraws the markings for that dimension. deactivate
 * unregisters the listener, removes the behavior and clears the context so activate can be called
 * again.
 */
package com.zentaria.guigraphics.renderer;

import com.zentaria.guigraphics.selection.SelectionListener;
import com.zentaria.guigraphics.selection.SelectionModel;
import com.zentaria.guigraphics.selection.DomainSelectionState;
import com.zentaria.nativeutil.data.RenderDrawEdit2D;
import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;
import com.zentaria.renderer.server.graphics3d.SceneGraphObjectEnums;
import com.zentaria.renderer.server.mouse.MouseBehaviorParameterData;
import com.zentaria.renderer.server.mouse.MouseBehaviorType;
import com.zentaria.renderer.server.mouse.MouseEditObjectData;

public class EditObjectVisualizationHandler {
	/**
	 * Created on the first getInstance call; the private constructor makes every caller share it.
	 */
	private static EditObjectVisualizationHandler instance;
	
	private SelectionModel selectionModel = null;
	
	private final MouseBehaviorType behaviorType = MouseBehaviorType.EditObjectSelection;
	ICsOnScreenContext3d context;
	/**
	 * -1 means no dimension chosen, so updateMarkings matches no case.
	 */
	int spaceDimension = -1;
	
	private EditObjectVisualizationHandler() {
		selectionListener = new SelectionListener() {
			
			@Override
			public void postSelectionChangedHandled() {
			}
			
			@Override
			public void domainSelectionChanged(DomainSelectionState state) {
				// Events that arrive while no context is active are ignored.
				if (context == null) {
					return;
				}
				
				updateMarkings();
				context.render();
			}
			
			@Override
			public void finalSelectionChangedHandled() {
			}
		};
	}
	
	public static EditObjectVisualizationHandler getInstance() {
		if (instance == null) {
			instance = new EditObjectVisualizationHandler();
		}
		
		return instance;
	}
	
	public EditObjectVisualizationHandler activate(ICsOnScreenContext3d context) {
		// A second activate without deactivate in between throws.
		if (this.context != null) {
			throw new IllegalStateException("Trying to activate an already active EditObjectVisualizationHandler.");
		}
		
		this.context = context;
		return this;
	}
	
	public void deactivate() {
		if (selectionModel != null) {
			selectionModel.removeSelectionListener(selectionListener, 0);
			selectionModel.removeSelectionListener(selectionListener, 1);
		}
		selectionModel = null;
		spaceDimension = -1;
		
		// Needs an active context; the context field is read here before it is cleared.
		context.removeMouseBehavior(behaviorType);
		
		context = null;
		
	}
	
	public SelectionModel getSelectionModel() {
		return selectionModel;
	}
	
	public void setSpaceDimension(int dim) {
		// Only a real change sends the dimension message and redraws markings; the same value
		// twice does nothing.
		if (spaceDimension != dim) {
			spaceDimension = dim;
			
			MouseBehaviorParameterData data = new MouseBehaviorParameterData();
			data.set("eventType", "dim");
			data.set("sdim", spaceDimension);
			context.modifyMouseBehavior(behaviorType, data);
			
			updateMarkings();
		}
	}
	
	private void updateMarkings() {
		// Sent before the per-dimension marks; when spaceDimension is neither 0 nor 1, this is the
		// only message.
		setMarking(-1, 0, SceneGraphObjectEnums.MarkingType.Selected, true);
		
		switch(spaceDimension) {
		case 0:
			for (int id : selectionModel.getSelectedIndices(0)) {
				setMarking(0, id, SceneGraphObjectEnums.MarkingType.Selected, true);
			}
			for (int id : selectionModel.getLockedIndices(0)) {
				setMarking(0, id, SceneGraphObjectEnums.MarkingType.Locked, true);
			}
			break;
		case 1:
			for (int id : selectionModel.getSelectedIndices(1)) {
				setMarking(1, id, SceneGraphObjectEnums.MarkingType.Selected, true);
			}
			for (int id : selectionModel.getLockedIndices(1)) {
				setMarking(1, id, SceneGraphObjectEnums.MarkingType.Locked, true);
			}
			break;
		}
	}
	
	public void setMarking(int dim, int id, SceneGraphObjectEnums.MarkingType type, boolean mark) {
		MouseBehaviorParameterData data = new MouseBehaviorParameterData();
		data.set("eventType", "sel");
		data.set("sdim", dim);
		data.set("id", id);
		data.set("marking", type.value());
		data.set("mark", mark);
		context.modifyMouseBehavior(behaviorType, data);
	}
	
	public void startEditing(RenderDrawEdit2D drawObject, SelectionModel model, int dim) {
		MouseEditObjectData data = new MouseEditObjectData();
		
		data.setObjectId(drawObject.getObjectId());
		data.setRenderDrawObject(drawObject);
		// Must be set before addEditBehavior, which registers the listener on this model and may
		// call updateMarkings.
		selectionModel = model;
		
		addEditBehavior(dim, data);
		
		context.render();
	}
	
	public void addEditBehavior(int dim, MouseEditObjectData data) {
		context.addMouseBehaviorWithDefaultHandler(behaviorType, data);
		
		// Reset so that the setSpaceDimension call below always sees a change, even when dim
		// equals the previous value.
		spaceDimension = -1;
		
		selectionModel.addSelectionListener(selectionListener, 0);
		selectionModel.addSelectionListener(selectionListener, 1);
		
		// Any other dim leaves spaceDimension at -1, so no dimension message is sent.
		if (dim == 0 || dim == 1) {
			this.setSpaceDimension(dim);
		}
	}
	
	private SelectionListener selectionListener;
}
