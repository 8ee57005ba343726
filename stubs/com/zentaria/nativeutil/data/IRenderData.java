// Plain stand-in for the host program's native renderer data: IRenderData.
package com.zentaria.nativeutil.data;

/** One piece of render data sent to the scenes in a RenderDataEvent. */
public interface IRenderData {

	/** Kinds of render data. */
	enum Type {
		RENDER_DRAW, DRAW_PROJECTION_2D, PROJECTION, WORK_PLANE, WORKPLANE,
		SCREEN_MARKER, ENCLOSING_SELECTION, PROBE, DRAW_EDIT_MANAGER, SCENE_DATA,
		POST_DATA, POST_INTERACTIVE, DIAGRAM_STREAM, DIAGRAM_OBJECT, DIAGRAM_MARKING
	}

	Type getType();

	RenderDataEvent.TargetType getTargetType();

	int getDimension();

	/** The name of the data type, for messages. */
	default String getTypeName() {
		return String.valueOf(getType());
	}
}
