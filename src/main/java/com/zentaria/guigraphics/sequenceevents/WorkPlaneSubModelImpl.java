package com.zentaria.guigraphics.sequenceevents;

import com.zentaria.guigraphics.guimodel.SubModel;
import com.zentaria.guigraphics.guimodel.WorkPlaneSubModel;

/**
 * Its parent is the submodel of the sequence that contains the work-plane feature, set by
 * addSubModel through setSubModel.
 */
public class WorkPlaneSubModelImpl extends SubModelImpl implements WorkPlaneSubModel {

	private SubModel parentSubModel;
	
	
	/**
	 * set the reference to the parent model.
	 * @param subModel
	 */
	@Override
	public void setSubModel(SubModel subModel) {
		this.parentSubModel = subModel;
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
