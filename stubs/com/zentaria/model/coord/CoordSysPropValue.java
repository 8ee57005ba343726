// Plain stand-in for the host program's model database: CoordSysPropValue.
package com.zentaria.model.coord;

import java.util.Locale;

/** Stored values of coordinate system properties; the stored value is the constant in lower case. */
public enum CoordSysPropValue {
	MANUAL,
	GLOBAL_CART_SPATIAL,
	GLOBAL_CART_MATERIAL,
	GLOBAL_CART_GEOMETRY;

	public String getName() {
		return name().toLowerCase(Locale.ROOT);
	}
}
