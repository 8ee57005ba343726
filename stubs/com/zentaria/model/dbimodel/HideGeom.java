// Plain stand-in for the host program's model database: HideGeom.
package com.zentaria.model.dbimodel;

import com.zentaria.model.savepoint.interfaces.IGeomSequence;

/** A view's hidden entities of one dimension of the built geometry. */
public class HideGeom extends Selection {

	public HideGeom(String tag, IGeomSequence geom, int dim, int[] entities) {
		super(tag, geom, dim, entities);
	}
}
