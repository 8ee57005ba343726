// Plain stand-in for the host program's model database: View.
package com.zentaria.model.dbimodel;

import com.zentaria.model.savepoint.interfaces.IGeomSequence;

/** A view of a geometry sequence in the model's view list, with its hide lists. */
public class View extends ViewBase {
	private final IGeomSequence geom;
	private final NodeList<HideDraw> hideObjects = new NodeList<HideDraw>("hideObjects");
	private final NodeList<HideGeom> hideEntities = new NodeList<HideGeom>("hideEntities");
	private final NodeList<HideMesh> hideMesh = new NodeList<HideMesh>("hideMesh");
	private boolean current;
	private boolean globalCurrent;

	public View(String tag, int viewDim, IGeomSequence geom) {
		super(tag, "View", viewDim);
		this.geom = geom;
		adopt(hideObjects);
		adopt(hideEntities);
		adopt(hideMesh);
	}

	/** The geometry sequence the view shows. */
	IGeomSequence viewedGeom() {
		return geom;
	}

	public NodeList<HideDraw> hideObjects() {
		return hideObjects;
	}

	public NodeList<HideGeom> hideEntities() {
		return hideEntities;
	}

	public NodeList<HideMesh> hideMesh() {
		return hideMesh;
	}

	/** The view this one is a copy of; views here are never copies, so this view. */
	public View getOriginal() {
		return this;
	}

	boolean isCurrent() {
		return current;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}

	public void setGlobalcurrent(boolean globalCurrent) {
		this.globalCurrent = globalCurrent;
	}
}
