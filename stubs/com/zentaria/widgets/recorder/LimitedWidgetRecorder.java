// Plain stand-in for the host program's widget toolkit: LimitedWidgetRecorder.
package com.zentaria.widgets.recorder;

/**
 * The shared recorder used when no desktop is at hand.
 */
public class LimitedWidgetRecorder extends WidgetRecorder {

	private static final LimitedWidgetRecorder INSTANCE = new LimitedWidgetRecorder();

	private LimitedWidgetRecorder() {
	}

	public static LimitedWidgetRecorder getInstance() {
		return INSTANCE;
	}
}
