// Plain stand-in for the host program's model database: AppView.
package com.zentaria.model.dbimodel.application;

import com.zentaria.model.dbimodel.ViewBase;

/** A view that belongs to an application rather than to the model's view list. */
public class AppView extends ViewBase {

	public AppView(String tag, String operationID, int viewDim) {
		super(tag, operationID, viewDim);
	}
}
