// Plain stand-in for the host program's model database: SavePointGeom.
package com.zentaria.model.dbimodel;

/** A geometry sequence of a save point, with the save point's selections. */
public class SavePointGeom {
	private final GeomSequence geom;
	private final SelectionList<SelectionFeature> selection;

	public SavePointGeom(GeomSequence geom, SelectionList<SelectionFeature> selection) {
		this.geom = geom;
		this.selection = selection;
	}

	public GeomSequence getGeom() {
		return geom;
	}

	public SelectionList<SelectionFeature> selection() {
		return selection;
	}
}
