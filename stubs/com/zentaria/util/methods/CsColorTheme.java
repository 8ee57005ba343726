// Working replacement for the maker's utility colour theme: CsColorTheme.
package com.zentaria.util.methods;

import java.util.EnumMap;
import java.util.Map;

/** A named set of selection colours. */
public class CsColorTheme {
	/** The selection colours a theme defines. */
	public enum SelectionColor {
		HIGHLIGHT
	}

	private final String name;
	private final Map<SelectionColor, CsColor> colors;

	public CsColorTheme(String name, Map<SelectionColor, CsColor> colors) {
		this.name = name;
		this.colors = new EnumMap<>(colors);
	}

	public String getName() {
		return name;
	}

	/** The theme's colour for the given use. */
	public CsColor getColor(SelectionColor use) {
		CsColor c = colors.get(use);
		if (c == null) {
			throw new IllegalArgumentException("Theme " + name + " has no colour for " + use);
		}
		return c;
	}
}
