// Plain stand-in for the host program's model database: MaterialAppearance.
package com.zentaria.core.material.appearance;

import com.zentaria.model.dbimodel.Material;

/** How materials look in the graphics. */
public final class MaterialAppearance {

	private MaterialAppearance() {
	}

	/** The material's "color" property, or "" when it has none. */
	public static String getMaterialString(Material material) {
		return material.hasProperty("color") ? material.getString("color") : "";
	}
}
