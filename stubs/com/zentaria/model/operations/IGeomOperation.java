// Plain stand-in for the host program's model database: IGeomOperation.
package com.zentaria.model.operations;

import com.zentaria.model.dbimodel.GeomObjectSelectionFeature;
import com.zentaria.nativeutil.data.RenderWorkPlane;

/** The operation behind a geometry feature, as far as selection coloring goes. */
public interface IGeomOperation {
	/** The color the operation gives the output selection, or null. */
	String getColor(GeomObjectSelectionFeature selection);

	boolean isColorAllSelections();

	boolean comesFromFullSelection(GeomObjectSelectionFeature selection);

	/** For a work plane operation, the rendering of its plane, or null. */
	RenderWorkPlane getRenderWorkPlane();
}
