// Plain stand-in for the host program's native renderer: CommonEnums.
package com.zentaria.renderer.server.graphics3d;

/** Enumerations shared by renderer settings. */
public final class CommonEnums {

	private CommonEnums() {
	}

	/** The text items of a rendered image that have their own font size. */
	public enum TextItem {
		TITLE, LEGEND, AXIS_LABEL, TICK_LABEL
	}
}
