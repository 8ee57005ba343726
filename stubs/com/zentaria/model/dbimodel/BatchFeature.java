// Plain stand-in for the host program's model database: BatchFeature.
package com.zentaria.model.dbimodel;

/** A model entity passed along with GUI events. */
public class BatchFeature extends ModelEntity {

	public BatchFeature(String tag) {
		super(tag);
	}
}
