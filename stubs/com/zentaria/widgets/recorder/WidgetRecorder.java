// Plain stand-in for the host program's widget toolkit: WidgetRecorder.
package com.zentaria.widgets.recorder;

/**
 * Keeps whether widget input is being recorded.
 */
public class WidgetRecorder {

	private boolean recording;

	public boolean isRecording() {
		return recording;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}
}
