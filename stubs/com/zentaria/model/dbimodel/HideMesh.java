// Plain stand-in for the host program's model database: HideMesh.
package com.zentaria.model.dbimodel;

import com.zentaria.model.savepoint.interfaces.IGeomSequence;

/** A view's hidden mesh entities of one dimension of a geometry. */
public class HideMesh extends Selection {

	public HideMesh(String tag, IGeomSequence geom, int dim, int[] entities) {
		super(tag, geom, dim, entities);
	}
}
