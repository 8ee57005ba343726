// Plain stand-in for the host program's model database: GeomSubsequenceCallFeature.
package com.zentaria.model.dbimodel;

import com.zentaria.model.operations.IGeomOperation;

/** A feature that calls a local subsequence; the subsequence is held by the feature. */
public class GeomSubsequenceCallFeature extends GeomFeature {

	public GeomSubsequenceCallFeature(String tag, IGeomOperation operation, GeomSequence subsequence) {
		super(tag, "SubsequenceCall", operation);
		adopt(subsequence);
	}
}
