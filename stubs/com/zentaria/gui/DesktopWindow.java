// Plain stand-in for the host program's desktop: DesktopWindow.
package com.zentaria.gui;

import com.zentaria.widgets.recorder.WidgetRecorder;

/**
 * Keeps its blocked state, its widget recorder and the file path its caller has chosen. No dialog
 * is shown.
 */
public class DesktopWindow {

	private final WidgetRecorder widgetRecorder = new WidgetRecorder();
	private boolean blocked;
	private String selectedFile;

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public WidgetRecorder getWidgetRecorder() {
		return widgetRecorder;
	}

	/** Sets the path that selectFile answers with; null means the selection is cancelled. */
	public void setSelectedFile(String path) {
		selectedFile = path;
	}

	/**
	 * Answers with the path set through setSelectedFile, or null when none was set.
	 */
	public String selectFile(String selectionId, String startFolder, int mode, String[] fileTypes) {
		return selectedFile;
	}
}
