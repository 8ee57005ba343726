// Plain stand-in for the host program's model database: ViewUtil.
package com.zentaria.model.util;

import com.zentaria.model.dbimodel.HideDraw;
import com.zentaria.model.dbimodel.HideGeom;
import com.zentaria.model.dbimodel.HideMesh;
import com.zentaria.model.dbimodel.MeshSequence;
import com.zentaria.model.dbimodel.Selection;
import com.zentaria.model.dbimodel.View;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Helpers around views. */
public final class ViewUtil {

	private ViewUtil() {
	}

	/**
	 * The entities the view hides in geom, one set of entity numbers per dimension 0 to sdim: those
	 * of its active hide-entity features on geom and, when mesh is given, of its active hide-mesh
	 * features on geom. The given hideGeom and hideMesh are left out, as they are being edited.
	 * Hidden whole objects (hideDraw and the view's hide objects) are not entities and not
	 * included.
	 */
	public static List<Set<Integer>> getHiddenEntities(View view, IGeomSequence geom, MeshSequence mesh, HideDraw hideDraw,
			HideGeom hideGeom, HideMesh hideMesh) {
		List<Set<Integer>> hidden = new ArrayList<Set<Integer>>();
		for (int dim = 0; dim <= geom.getSDim(); dim++) {
			hidden.add(new HashSet<Integer>());
		}
		for (HideGeom h : view.hideEntities()) {
			if (h != hideGeom) {
				addHidden(h, geom, hidden);
			}
		}
		if (mesh != null) {
			for (HideMesh h : view.hideMesh()) {
				if (h != hideMesh) {
					addHidden(h, geom, hidden);
				}
			}
		}
		return hidden;
	}

	private static void addHidden(Selection h, IGeomSequence geom, List<Set<Integer>> hidden) {
		int dim = h.getDim();
		if (h.isActive() && h.getGeomSequence() == geom && dim >= 0 && dim < hidden.size()) {
			for (int ent : h.entities(dim)) {
				hidden.get(dim).add(ent);
			}
		}
	}
}
