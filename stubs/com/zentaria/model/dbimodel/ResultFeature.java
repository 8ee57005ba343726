// Plain stand-in for the host program's model database: ResultFeature.
package com.zentaria.model.dbimodel;

import java.util.Locale;

/**
 * A feature of the model's results; plot groups (operation ids containing "group") can be shown
 * as views.
 */
public class ResultFeature extends ViewBase {
	private final int sdim;

	public ResultFeature(String tag, String operationID, int sdim, int viewDim) {
		super(tag, operationID, viewDim);
		this.sdim = sdim;
	}

	public boolean isPlotGroup() {
		return getOperationID().toLowerCase(Locale.ENGLISH).contains("group");
	}

	public int getSDim() {
		return sdim;
	}
}
