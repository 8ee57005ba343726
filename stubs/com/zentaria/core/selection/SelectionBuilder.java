// Plain stand-in for the host program's model database: SelectionBuilder.
package com.zentaria.core.selection;

import com.zentaria.model.dbimodel.GeomFeature;
import com.zentaria.model.dbimodel.GeomObjectSelectionFeature;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.dbimodel.SelectionFeature;
import com.zentaria.nativeutil.theme.ColorThemes;
import com.zentaria.util.methods.CsColorTheme;

/** Helpers for the colors of selections. */
public final class SelectionBuilder {

	private SelectionBuilder() {
	}

	/** Turns a selection color setting into the color to draw. */
	public static final class ColorResolver {

		private ColorResolver() {
		}

		/**
		 * Null for no color (null or "none"); the theme's color as "r,g,b,a" when the setting names
		 * one of the theme's selection colors (any case); else the setting itself.
		 */
		public static String resolve(String color, CsColorTheme theme) {
			if (color == null || "none".equals(color)) {
				return null;
			}
			for (CsColorTheme.SelectionColor use : CsColorTheme.SelectionColor.values()) {
				if (use.name().equalsIgnoreCase(color)) {
					float[] c = theme.getColor(use).getRGBComponents();
					return c[0] + "," + c[1] + "," + c[2] + "," + c[3];
				}
			}
			return color;
		}
	}

	/** The colors model selections are drawn with. */
	public static final class SelectionColors {

		private SelectionColors() {
		}

		/**
		 * The color a model selection is drawn with, resolved by ColorResolver with the model's theme:
		 * for a selection that comes from a geometry output selection, the color the output
		 * selection's operation gives it; for any other, the color it was given. Null when there is
		 * none or it is "none", and for a selection outside a model.
		 */
		public static String getMaterialString(SelectionFeature selection) {
			Model model = selection.getModel();
			if (model == null) {
				return null;
			}
			CsColorTheme theme = ColorThemes.getTheme(model.colorTheme());
			if (!selection.isFromGeom()) {
				return ColorResolver.resolve(selection.getColor(), theme);
			}
			for (GeomSequence seq : model.geom()) {
				for (GeomFeature feature : seq.feature()) {
					for (GeomObjectSelectionFeature osf : feature.getOutputSelection()) {
						if (osf.getSelectionFeature() == selection && feature.getOperation() != null) {
							return ColorResolver.resolve(feature.getOperation().getColor(osf), theme);
						}
					}
				}
			}
			return null;
		}
	}
}
