package com.zentaria.guigraphics.sequenceevents;

import com.zentaria.guigraphics.submodels.LocalSubsequence;
import com.zentaria.model.dbimodel.MeshSequence;

public class MeshModelImpl implements LocalSubsequence {

	private ModelManagerImpl modelManager;
	private int objectId;

	private boolean selected;

	public MeshModelImpl() {
	}
	
	void setModelManager(ModelManagerImpl modelManager){
		this.modelManager = modelManager;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}
	
	@Override
	public void setSelected(boolean selection) {
		this.selected = selection;		
	}

	@Override
	public MeshSequence getMeshSequence() {
		// Only the mesh sequence's object ID is stored, set by setMeshObjectId. It is resolved
		// through the manager's model on each call, so setModelManager must be called first.
		return (MeshSequence) modelManager.getModel().getEntity(objectId);
	}

	@Override
	public int getMeshObjectId() {
		return objectId;
	}

	@Override
	public void setMeshObjectId(int meshObjectId) {
		this.objectId = meshObjectId; 
	}
}
