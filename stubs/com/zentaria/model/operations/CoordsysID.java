// Plain stand-in for the host program's model database: CoordsysID.
package com.zentaria.model.operations;

/** Operation ids of coordinate systems. */
public enum CoordsysID {
	Rotated,
	VectorBase,
	Boundary
}
