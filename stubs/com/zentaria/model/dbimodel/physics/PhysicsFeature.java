// Plain stand-in for the host program's model database: PhysicsFeature.
package com.zentaria.model.dbimodel.physics;

import com.zentaria.model.dbimodel.ModelNode;
import com.zentaria.model.dbimodel.PropFeature;

/** A feature of a physics interface, with its parameters and its own subfeatures. */
public class PhysicsFeature extends PropFeature {
	private final ApplFeature applfeature;
	private final PhysicsFeatureList features = new PhysicsFeatureList("feature");

	/** applfeature is the definition the feature is made from. */
	public PhysicsFeature(String tag, String operationID, ApplFeature applfeature) {
		super(tag, operationID);
		this.applfeature = applfeature;
		adopt(features);
	}

	/** The physics interface that holds the feature, or null while it is in none. */
	public Physics getApplmode() {
		ModelNode n = getContainer();
		while (n != null && !(n instanceof Physics)) {
			n = n.getContainer();
		}
		return (Physics) n;
	}

	public ApplFeature getApplfeature() {
		return applfeature;
	}

	/** The subfeatures. */
	public PhysicsFeatureList feature() {
		return features;
	}

	public boolean hasParam(String name) {
		return hasProperty(name);
	}
}
