// Plain stand-in for the host program's model database: SelectionFeature.
package com.zentaria.model.dbimodel;

import com.zentaria.model.savepoint.interfaces.IGeomSequence;

/** A named selection of the model; it may come from an output selection of the geometry. */
public class SelectionFeature extends Selection {
	private final GeomObjectSelectionFeature source;
	private String color;

	/** source is the geometry output selection it comes from, or null. */
	public SelectionFeature(String tag, IGeomSequence geom, int dim, int[] entities, GeomObjectSelectionFeature source) {
		super(tag, geom, dim, entities);
		this.source = source;
	}

	/** The colour the selection is drawn with (a colour, a theme colour name or "none"), as given. */
	public void setColor(String color) {
		this.color = color;
	}

	public String getColor() {
		return color;
	}

	public boolean isFromGeom() {
		return source != null;
	}

	GeomObjectSelectionFeature getSource() {
		return source;
	}
}
