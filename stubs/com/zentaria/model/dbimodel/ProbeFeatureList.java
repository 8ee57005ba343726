// Plain stand-in for the host program's model database: ProbeFeatureList.
package com.zentaria.model.dbimodel;

/** The list of features held by a probe feature. */
public class ProbeFeatureList extends ModelNode.NodeList<PropFeature> {

	/** A list held by owner. */
	public ProbeFeatureList(String tag, PropFeature owner) {
		super(tag);
		owner.adopt(this);
	}
}
