// Plain stand-in for the host program's model database: ApplFeature.
package com.zentaria.model.dbimodel.physics;

import com.zentaria.model.applapi.IPhysicsSymbol;

import java.util.IdentityHashMap;
import java.util.Map;

/** The definition a physics feature is made from; it knows the markers each feature shows. */
public class ApplFeature {
	private final Map<PhysicsFeature, IPhysicsSymbol[]> symbols = new IdentityHashMap<>();

	public void setPhysicsSymbols(PhysicsFeature feature, IPhysicsSymbol[] physicsSymbols) {
		symbols.put(feature, physicsSymbols);
	}

	/** The markers set for feature, or null if none were set. */
	public IPhysicsSymbol[] getPhysicsSymbols(PhysicsFeature feature) {
		return symbols.get(feature);
	}
}
