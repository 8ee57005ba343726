// Plain stand-in for the host program's model database: Selection.
package com.zentaria.model.dbimodel;

import com.zentaria.model.savepoint.interfaces.IGeomSequence;

import java.util.Arrays;

/** Entities of one dimension of a geometry sequence; entity tags are 1-based. */
public class Selection extends ModelEntity {
	private final IGeomSequence geom;
	private final int dim;
	private final int[] entities;

	public Selection(String tag, IGeomSequence geom, int dim, int[] entities) {
		super(tag);
		this.geom = geom;
		this.dim = dim;
		this.entities = entities.clone();
	}

	public IGeomSequence getGeomSequence() {
		return geom;
	}

	public int getDim() {
		return dim;
	}

	/** The selected entities of dimension dim; none for another dimension. */
	public int[] entities(int dim) {
		return dim == this.dim ? entities.clone() : new int[0];
	}

	/** A key that differs for different selected entities. */
	public String getSelectionKey() {
		return dim + Arrays.toString(entities);
	}
}
