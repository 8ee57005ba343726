// Plain stand-in for the host program's model database: SelectionList.
package com.zentaria.model.dbimodel;

/** A list of selections. */
public class SelectionList<T extends SelectionFeature> extends ModelNode.NodeList<T> {

	public SelectionList(String tag) {
		super(tag);
	}
}
