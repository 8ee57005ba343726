// Plain stand-in for the host program's model database: TableBaseFeature.
package com.zentaria.model.dbimodel;

/** A model entity passed along with GUI events. */
public class TableBaseFeature extends ModelEntity {

	public TableBaseFeature(String tag) {
		super(tag);
	}
}
