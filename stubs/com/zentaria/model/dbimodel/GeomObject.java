// Plain stand-in for the host program's model database: GeomObject.
package com.zentaria.model.dbimodel;

import com.zentaria.model.util.DrawTopo;

import java.util.ArrayList;
import java.util.List;

/**
 * A geometry object made by a geometry feature. Its sketch representation is made with it and has
 * the same tag, entity counts and associative ids.
 */
public class GeomObject extends DrawObject {
	private final DrawObject sketch;

	public GeomObject(String tag, int[] nEntities, int[] assocID) {
		super(tag, nEntities, assocID);
		sketch = new DrawObject(tag, nEntities, assocID);
		adopt(sketch);
	}

	public DrawObject getRepInSketch() {
		return sketch;
	}

	public DrawObject getRepIn(DrawTopo topo) {
		return topo == DrawTopo.SKETCH ? sketch : this;
	}

	@Override
	public GeomObject getRepInGeom() {
		return this;
	}

	/**
	 * Keeps the 0-based mesh-geometry indices that are also geometry indices: the mesh geometry
	 * numbers the object's own entities of dimension dim first.
	 */
	public int[] mapMeshGeomToGeom(int dim, int[] indices) {
		int n = getNEntities()[dim];
		List<Integer> kept = new ArrayList<Integer>();
		for (int t : indices) {
			if (t < n) {
				kept.add(t);
			}
		}
		int[] result = new int[kept.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = kept.get(i);
		}
		return result;
	}
}
