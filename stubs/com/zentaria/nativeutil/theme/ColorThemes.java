// Working replacement for the maker's utility colour theme registry: ColorThemes.
package com.zentaria.nativeutil.theme;

import com.zentaria.util.methods.CsColor;
import com.zentaria.util.methods.CsColorTheme;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the colour theme of a name. Every theme uses the built-in palette (highlight: orange);
 * a null or empty name is the theme "default". One instance is kept per name.
 */
public final class ColorThemes {
	private static final Map<String, CsColorTheme> THEMES = new ConcurrentHashMap<>();

	private ColorThemes() {
	}

	public static CsColorTheme getTheme(String name) {
		String key = (name == null || name.isEmpty()) ? "default" : name;
		return THEMES.computeIfAbsent(key, k -> {
			Map<CsColorTheme.SelectionColor, CsColor> palette = new EnumMap<>(CsColorTheme.SelectionColor.class);
			palette.put(CsColorTheme.SelectionColor.HIGHLIGHT, new CsColor(255, 128, 0, 255));
			return new CsColorTheme(k, palette);
		});
	}
}
