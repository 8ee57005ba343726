package com.zentaria.guigraphics.sequenceevents;

import com.zentaria.guigraphics.guimodel.SubModel;
import com.zentaria.guigraphics.guimodel.WorkPlaneSubModel;

/**
 * Its parent is the submodel of the sequence that contains the work-plane feature, set by
 * addSubModel through setParentSubModel.
 */
public class WorkPlaneSubModelImpl extends SubModelImpl implements WorkPlaneSubModel {

	private SubModel parentSubModel;
	
	
	/**
	 * set the reference to the parent model.
	 * @param parentSubModel
	 */
	@Override
	public void setParentSubModel(SubModel parentSubModel) {
		this.parentSubModel = parentSubModel;
	}
	
	/**
	 * Get the parent sub-model.
	 * @return The parent sub-model.
	 */
	@Override
	public SubModel getParentSubModel() {
		return parentSubModel;
	}
	
}
