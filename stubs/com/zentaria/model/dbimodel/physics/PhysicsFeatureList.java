// Plain stand-in for the host program's model database: PhysicsFeatureList.
package com.zentaria.model.dbimodel.physics;

import com.zentaria.model.dbimodel.ModelNode;

/** The features of a physics interface or of a feature, in order. */
public class PhysicsFeatureList extends ModelNode.NodeList<PhysicsFeature> {

	public PhysicsFeatureList(String tag) {
		super(tag);
	}
}
