/*
 * Backs a submodel for a sequence of an imported save-point model by storing two tags instead of
 * an object ID, which addSubModel sets.
 */
package com.zentaria.guigraphics.sequenceevents;

import com.zentaria.guigraphics.guimodel.SavePointSubModel;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;
import com.zentaria.model.savepoint.interfaces.IModel;

public class SavePointSubModelImpl extends SubModelImpl implements SavePointSubModel {
	
	private String modelTag;
	private String sequenceTag;

	
	@Override
	public String getModelTag() {
		return modelTag;
	}

	
	@Override
	public void setModelTag(String modelTag) {
		this.modelTag = modelTag;
	}
	
	
	@Override
	public void setSequenceTag(String sequenceTag) {
		this.sequenceTag = sequenceTag;
	}

	
	@Override
	public String getSequenceTag() {
		return sequenceTag;
	}

	
	/**
	 * Resolved on each call through the manager's model, so setModelManager must come first; null
	 * when no save-point model has the tag or it lacks the sequence tag.
	 */
	@Override
	public IGeomSequence getGeomSequence() {
		Model m = modelManager.getModel();
		
		IModel savePoint = m.getSavePointModel(getModelTag());
		if(savePoint != null && savePoint.geom().hasTag(sequenceTag)) {
			return savePoint.geom(sequenceTag); 
		}
		return null;
	}
	
	
	
}
