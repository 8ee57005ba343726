// Plain stand-in for the host program's model database: GeomInfo.
package com.zentaria.model.dbimodel;

/**
 * Topology of a geometry: its space dimension, its entity counts per dimension and which
 * entities bound which. Entity tags are 1-based.
 */
public interface GeomInfo {
	int getSDim();

	int[] getNEntities();

	/** The tags of the entities of dimension dimi adjacent to entity tag of dimension dimj. */
	int[] getAdj(int dimj, int dimi, int tag);

	/** The mesh-geometry tags of the given geometry entity tags of dimension dim. */
	int[] mapGeomToMeshGeom(int dim, int[] tags);
}
