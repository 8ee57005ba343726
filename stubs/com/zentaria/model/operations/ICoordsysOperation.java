// Plain stand-in for the host program's model database: ICoordsysOperation.
package com.zentaria.model.operations;

import com.zentaria.model.dbimodel.Coordsys;

/** The operation behind a coordinate system. */
public interface ICoordsysOperation {
	/** The expression of the base vector of the given coordinate. */
	String[] getBaseVector(Coordsys cs, String coord);
}
