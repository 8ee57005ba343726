// Plain stand-in for the host program's model database: HideDraw.
package com.zentaria.model.dbimodel;

import com.zentaria.model.util.DrawTopo;

/** A view's hide object: objects, or entities of objects, hidden in the drawing. */
public class HideDraw extends GeomObjectSelection {

	public HideDraw(String tag, DrawTopo drawTopo, int dim) {
		super(tag, drawTopo, dim);
	}
}
