// Plain stand-in for the host program's model database: Physics.
package com.zentaria.model.dbimodel.physics;

import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.ModelEntity;
import com.zentaria.model.dbimodel.PropFeature;

/** A physics interface of the model, on one geometry, with its features and property groups. */
public class Physics extends ModelEntity {
	private final GeomSequence geom;
	private final PhysicsFeatureList features = new PhysicsFeatureList("feature");
	private final NodeList<PropFeature> props = new NodeList<PropFeature>("prop");

	public Physics(String tag, GeomSequence geom) {
		super(tag);
		this.geom = geom;
		adopt(features);
		adopt(props);
	}

	@Override
	public GeomSequence getGeom() {
		return geom;
	}

	/** The top-level features. */
	public PhysicsFeatureList feature() {
		return features;
	}

	/** Adds a property group, found by prop under its tag. */
	public void addProp(PropFeature prop) {
		props.add(prop);
	}

	/** The property group with the given tag, or null. */
	public PropFeature prop(String tag) {
		return props.get(tag);
	}
}
