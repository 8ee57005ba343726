// Plain stand-in for the host program's model database: GeomObjectSelection.
package com.zentaria.model.dbimodel;

import com.zentaria.model.util.DrawTopo;
import com.zentaria.model.util.EventManagerWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A selection of geometry objects, whole (dimension -1) or by their entities of one dimension,
 * in the geometry or the sketch. Entity tags are 1-based. Adding announces a SELECTION event.
 */
public class GeomObjectSelection extends ModelEntity {
	private final DrawTopo drawTopo;
	private final int dim;
	private final Map<GeomObject, int[]> entities = new LinkedHashMap<GeomObject, int[]>();

	public GeomObjectSelection(String tag, DrawTopo drawTopo, int dim) {
		super(tag);
		this.drawTopo = drawTopo;
		this.dim = dim;
	}

	/** Selects the object, or the given entities of it. */
	public void add(GeomObject object, int... entityTags) {
		entities.put(object, entityTags.clone());
		EventManagerWrapper.fireEvent(this, EventManagerWrapper.EventKind.SELECTION, null, null);
	}

	public DrawTopo getDrawTopo() {
		return drawTopo;
	}

	/** The dimension of the selected entities, -1 for whole objects. */
	public int getDim() {
		return dim;
	}

	/** The selected dimension, none for whole objects. */
	public int[] dimension() {
		return dim < 0 ? new int[0] : new int[] { dim };
	}

	public List<GeomObject> getGeomObjects() {
		return new ArrayList<GeomObject>(entities.keySet());
	}

	/** The selected objects in the state before the given feature; objects here keep no history. */
	public List<GeomObject> getGeomObjectsInPrecedingState(String featureTag) {
		return getGeomObjects();
	}

	/** For each object, or its sketch representation, the selected entity tags. */
	public int[][] getEntities(DrawObject[] objects) {
		int[][] result = new int[objects.length][];
		for (int i = 0; i < objects.length; i++) {
			result[i] = entitiesOf(objects[i]);
		}
		return result;
	}

	int[] entitiesOf(DrawObject object) {
		int[] e = entities.get(object.getRepInGeom());
		return e != null ? e.clone() : new int[0];
	}

	/** A key that changes whenever the selection does. */
	public String getSelectionKey() {
		StringBuilder key = new StringBuilder().append(drawTopo).append(dim);
		for (Map.Entry<GeomObject, int[]> e : entities.entrySet()) {
			key.append('$').append(e.getKey().tag()).append(Arrays.toString(e.getValue()));
		}
		return key.toString();
	}

	/** Labels of selected objects with their selected entities. */
	public static class SelectionInfo {
		public String[] onames;
		public int[][] entities;
	}
}
