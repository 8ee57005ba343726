// Plain stand-in for the host program's desktop: DesktopWindow.
package com.zentaria.gui;

import com.zentaria.gui.ViewManager.ShowViewOperation;
import com.zentaria.widgets.recorder.WidgetRecorder;

/**
 * Keeps its blocked state, its widget recorder, the file path its caller has chosen and the window
 * it was last asked to show, with the show operation. No dialog or window is shown.
 */
public class DesktopWindow {

	private final WidgetRecorder widgetRecorder = new WidgetRecorder();
	private boolean blocked;
	private String selectedFile;
	private Object shownWindow;
	private ShowViewOperation showOperation;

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

	/** Keeps the window and how it is to be shown. */
	public void showWindow(Object window, ShowViewOperation operation) {
		shownWindow = window;
		showOperation = operation;
	}

	public Object getShownWindow() {
		return shownWindow;
	}

	public ShowViewOperation getShowOperation() {
		return showOperation;
	}
}
