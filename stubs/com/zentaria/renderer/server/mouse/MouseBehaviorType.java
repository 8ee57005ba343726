// Plain stand-in for the host program's native renderer: MouseBehaviorType.
package com.zentaria.renderer.server.mouse;

/** The mouse behaviours a canvas can run. */
public enum MouseBehaviorType {
	Camera3D, BoxZoom, HoverSelectionGeometry, SelectionInteractiveDraw, SelectionDiagram, Diag, SketchEdit,
	EditObjectSelection
}
