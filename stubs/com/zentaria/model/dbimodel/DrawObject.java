// Plain stand-in for the host program's model database: DrawObject.
package com.zentaria.model.dbimodel;

import java.util.HashMap;
import java.util.Map;

/**
 * A drawn object: a geometry object or its representation in the sketch. It holds its entity
 * counts per dimension, its associative ids and the adjacency it was given.
 */
public class DrawObject extends ModelNode implements GeomInfo {
	private final int[] nEntities;
	private final int[] assocID;
	private final Map<String, int[]> adjacency = new HashMap<String, int[]>();

	public DrawObject(String tag, int[] nEntities, int[] assocID) {
		super(tag);
		this.nEntities = nEntities.clone();
		this.assocID = assocID.clone();
	}

	public int[] getNEntities() {
		return nEntities.clone();
	}

	public int getSDim() {
		return nEntities.length - 1;
	}

	public int[] getAssocID() {
		return assocID;
	}

	/** The label shown for the object: its tag. */
	public String getLabel() {
		return tag();
	}

	/** The geometry feature that made the object. */
	public GeomFeature getFeature() {
		ModelNode n = getContainer();
		while (n != null && !(n instanceof GeomFeature)) {
			n = n.getContainer();
		}
		return (GeomFeature) n;
	}

	public GeomObject castToGeomObject() {
		return (GeomObject) this;
	}

	/** The geometry object this sketch representation belongs to. */
	public GeomObject getRepInGeom() {
		return (GeomObject) getContainer();
	}

	/** Records that entity tag of dimension dimj is bounded by the given entities of dimension dimi. */
	public void setAdj(int dimj, int dimi, int tag, int[] adjacent) {
		adjacency.put(dimj + ":" + dimi + ":" + tag, adjacent.clone());
	}

	public int[] getAdj(int dimj, int dimi, int tag) {
		int[] adj = adjacency.get(dimj + ":" + dimi + ":" + tag);
		return adj != null ? adj.clone() : new int[0];
	}

	/** An object's mesh geometry numbers its entities as the object does. */
	public int[] mapGeomToMeshGeom(int dim, int[] tags) {
		return tags.clone();
	}
}
