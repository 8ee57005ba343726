package com.zentaria.guigraphics.sequenceevents;

import com.zentaria.guigraphics.guimodel.LocalSubsequenceSubModel;
import com.zentaria.guigraphics.guimodel.SubModel;

/**
 * Keeps the submodel of the sequence that calls this subsequence, which addSubModel sets through
 * setParentSubModel.
 */
public class LocalSubsequenceSubModelImpl extends SubModelImpl implements LocalSubsequenceSubModel {

	private SubModel parentSubModel;
	
	
	public LocalSubsequenceSubModelImpl() {
		
	}
	
	@Override
	public SubModel getParentSubModel() {
		return parentSubModel;
	}

	@Override
	public void setParentSubModel(SubModel parentSubModel) {
		this.parentSubModel = parentSubModel;
	}
}
