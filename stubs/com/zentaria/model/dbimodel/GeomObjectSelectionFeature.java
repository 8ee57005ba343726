// Plain stand-in for the host program's model database: GeomObjectSelectionFeature.
package com.zentaria.model.dbimodel;

import com.zentaria.model.util.DrawTopo;

/** An output selection of a geometry feature: objects, or entities of objects, it selects. */
public class GeomObjectSelectionFeature extends GeomObjectSelection {
	private boolean visible = true;

	public GeomObjectSelectionFeature(String tag, int dim) {
		super(tag, DrawTopo.GEOM, dim);
	}

	/** The feature whose output selection this is. */
	public GeomFeature getOwner() {
		ModelNode n = getContainer();
		while (n != null && !(n instanceof GeomFeature)) {
			n = n.getContainer();
		}
		return (GeomFeature) n;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** The model selection that comes from this one, or null. */
	public SelectionFeature getSelectionFeature() {
		Model m = getModel();
		if (m != null) {
			for (SelectionFeature s : m.selection()) {
				if (s.getSource() == this) {
					return s;
				}
			}
		}
		return null;
	}

	/** For each object, its selected entities of dimension dim (none for another dimension). */
	public int[][] getMappedSelection(String featureTag, GeomObject[] objects, int dim, DrawTopo topo) {
		int[][] result = new int[objects.length][];
		for (int i = 0; i < objects.length; i++) {
			result[i] = dim == getDim() ? entitiesOf(objects[i].getRepIn(topo)) : new int[0];
		}
		return result;
	}

	/** For each object and dimension, all entity tags of a selected object, none of another. */
	public int[][][] getMappedEntitiesFromObjectSelection(String featureTag, GeomObject[] objects) {
		int dims = getGeom() != null ? getGeom().getSDim() + 1 : 0;
		int[][][] result = new int[objects.length][][];
		for (int i = 0; i < objects.length; i++) {
			int[] n = objects[i].getNEntities();
			boolean selected = getGeomObjects().contains(objects[i]);
			result[i] = new int[Math.max(dims, n.length)][];
			for (int d = 0; d < result[i].length; d++) {
				int count = selected && d < n.length ? n[d] : 0;
				result[i][d] = new int[count];
				for (int k = 0; k < count; k++) {
					result[i][d][k] = k + 1;
				}
			}
		}
		return result;
	}
}
