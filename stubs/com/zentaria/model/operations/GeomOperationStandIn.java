// Plain stand-in for the host program's model database: GeomOperationStandIn (an IGeomOperation).
package com.zentaria.model.operations;

import com.zentaria.model.dbimodel.GeomObjectSelectionFeature;
import com.zentaria.nativeutil.data.RenderWorkPlane;

/**
 * The operation behind a geometry feature, holding what it is given: the colour of its output
 * selections (null for none), whether it colours all of them, whether they come from a full
 * selection, and the rendering of its work plane (null for none).
 */
public class GeomOperationStandIn implements IGeomOperation {
	private final String color;
	private final boolean colorAllSelections;
	private final boolean fullSelection;
	private final RenderWorkPlane renderWorkPlane;

	public GeomOperationStandIn(String color, boolean colorAllSelections, boolean fullSelection,
			RenderWorkPlane renderWorkPlane) {
		this.color = color;
		this.colorAllSelections = colorAllSelections;
		this.fullSelection = fullSelection;
		this.renderWorkPlane = renderWorkPlane;
	}

	@Override
	public String getColor(GeomObjectSelectionFeature selection) {
		return color;
	}

	@Override
	public boolean isColorAllSelections() {
		return colorAllSelections;
	}

	@Override
	public boolean comesFromFullSelection(GeomObjectSelectionFeature selection) {
		return fullSelection;
	}

	@Override
	public RenderWorkPlane getRenderWorkPlane() {
		return renderWorkPlane;
	}
}
