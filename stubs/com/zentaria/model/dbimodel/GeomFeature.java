// Plain stand-in for the host program's model database: GeomFeature.
package com.zentaria.model.dbimodel;

import com.zentaria.model.operations.IGeomOperation;

import java.util.ArrayList;
import java.util.List;

/** A feature of a geometry sequence, with the objects it makes and its output selections. */
public class GeomFeature extends PropFeature {
	private final IGeomOperation operation;
	private final NodeList<GeomObject> objects = new NodeList<GeomObject>("objects");
	private final NodeList<GeomObjectSelectionFeature> outputSelection = new NodeList<GeomObjectSelectionFeature>("selection");

	public GeomFeature(String tag, String operationID, IGeomOperation operation) {
		super(tag, operationID);
		this.operation = operation;
		adopt(objects);
		adopt(outputSelection);
	}

	public IGeomOperation getOperation() {
		return operation;
	}

	/** The sequence the feature is in. */
	public GeomSequence getSequence() {
		ModelNode n = getContainer();
		while (n != null && !(n instanceof GeomSequence)) {
			n = n.getContainer();
		}
		return (GeomSequence) n;
	}

	public void addObject(GeomObject object) {
		objects.add(object);
	}

	/** The object with the given tag, or null. */
	public GeomObject object(String tag) {
		return objects.get(tag);
	}

	List<GeomObject> objects() {
		List<GeomObject> list = new ArrayList<GeomObject>();
		for (GeomObject o : objects) {
			list.add(o);
		}
		return list;
	}

	public NodeList<GeomObjectSelectionFeature> getOutputSelection() {
		return outputSelection;
	}
}
