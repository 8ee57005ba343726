// Plain stand-in for the host program's model database: MESH_TYPES.
package com.zentaria.model.dbimodel;

/** Kinds of mesh sequence: built on a geometry, or imported. */
public enum MESH_TYPES {
	STANDARD,
	IMPORTED
}
