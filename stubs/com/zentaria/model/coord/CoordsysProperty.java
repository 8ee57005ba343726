// Plain stand-in for the host program's model database: CoordsysProperty.
package com.zentaria.model.coord;

import java.util.Locale;

/** Property names of coordinate systems; the stored name is the constant in lower case. */
public enum CoordsysProperty {
	MASTER_SYSTEM,
	MASTER_COORD_SYST_COMP;

	public String getName() {
		return name().toLowerCase(Locale.ROOT);
	}
}
