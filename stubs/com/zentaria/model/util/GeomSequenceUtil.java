// Plain stand-in for the host program's model database: GeomSequenceUtil.
package com.zentaria.model.util;

import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.PrimitiveModelEntity;
import com.zentaria.model.dbimodel.WorkPlaneFeature;

/** Helpers around geometry sequences. */
public final class GeomSequenceUtil {

	private GeomSequenceUtil() {
	}

	/**
	 * The dimension of the view a rendering of the sequence goes to: for a work plane shown in 3D
	 * (its feature's "workplane3d" on), that of the sequence holding the work plane; else the
	 * sequence's own space dimension.
	 */
	public static int getRenderEventViewDim(GeomSequence gs) {
		if (gs.isWorkPlane()) {
			PrimitiveModelEntity container = gs.getContainer();
			if (container instanceof WorkPlaneFeature) {
				WorkPlaneFeature wpf = (WorkPlaneFeature) container;
				if (wpf.hasProperty("workplane3d") && wpf.getBoolean("workplane3d") && wpf.getSequence() != null) {
					return wpf.getSequence().getSDim();
				}
			}
		}
		return gs.getSDim();
	}
}
