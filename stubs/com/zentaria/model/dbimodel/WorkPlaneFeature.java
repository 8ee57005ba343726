// Plain stand-in for the host program's model database: WorkPlaneFeature.
package com.zentaria.model.dbimodel;

import com.zentaria.model.operations.IGeomOperation;
import com.zentaria.nativeutil.data.RenderDraw;

/** A work plane feature of a 3D sequence; it holds the plane's 2D sequence. */
public class WorkPlaneFeature extends GeomFeature {
	private final GeomSequence sequence2D;
	private RenderDraw[] renderProj;

	public WorkPlaneFeature(String tag, IGeomOperation operation, GeomSequence sequence2D) {
		super(tag, "WorkPlane", operation);
		this.sequence2D = sequence2D;
		adopt(sequence2D);
	}

	public GeomSequence getSequence2D() {
		return sequence2D;
	}

	/** The projections of the 3D geometry drawn on the plane, or null. */
	public RenderDraw[] getRenderProjArray() {
		return renderProj;
	}

	public void setRenderProjArray(RenderDraw[] renderProj) {
		this.renderProj = renderProj;
	}
}
