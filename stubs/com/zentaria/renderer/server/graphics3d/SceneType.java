// Plain stand-in for the host program's native renderer: SceneType.
package com.zentaria.renderer.server.graphics3d;

/** The kind of a renderer scene. */
public enum SceneType {
	GEOM_1D, GEOM_2D, GEOM_3D,
	DRAW_1D, DRAW_2D, DRAW_3D, DRAW_SKETCH,
	POST_GRAPH, POST_POLAR, POST_SMITH, POST_2D, POST_3D,
	DIAGRAM
}
