// Plain stand-in for the host program's model database: DrawTopo.
package com.zentaria.model.util;

/** Which topology a draw object id refers to: the geometry or the sketch. */
public enum DrawTopo {
	GEOM,
	SKETCH
}
