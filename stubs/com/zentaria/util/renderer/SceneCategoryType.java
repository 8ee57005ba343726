// Working replacement for the maker's utility scene kind: SceneCategoryType.
package com.zentaria.util.renderer;

/** The kinds of scene a graphics canvas shows. */
public enum SceneCategoryType {
	GEOM,
	GEOMETRY,
	POST,
	DIAG,
	DRAW,
	DRAW_SKETCH,
	SELECTION
}
