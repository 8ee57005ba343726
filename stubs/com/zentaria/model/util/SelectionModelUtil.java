// Plain stand-in for the host program's model database: SelectionModelUtil.
package com.zentaria.model.util;

import com.zentaria.model.savepoint.interfaces.IGeomSequence;

/** Helpers for the selection models of geometry sequences. */
public final class SelectionModelUtil {

	private SelectionModelUtil() {
	}

	/**
	 * The lowest dimension, from 0 up to sdim, in which geom has entities; sdim when no lower one
	 * has any.
	 */
	public static int getMinEntityIndex(IGeomSequence geom, int sdim) {
		int[] n = geom.getNEntities();
		for (int dim = 0; dim < sdim && dim < n.length; dim++) {
			if (n[dim] > 0) {
				return dim;
			}
		}
		return sdim;
	}
}
