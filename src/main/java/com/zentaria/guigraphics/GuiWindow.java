package com.zentaria.guigraphics;

import com.zentaria.guigraphics.events.GuiEventManager;
import com.zentaria.guigraphics.selection.SelectionManager;
import com.zentaria.guigraphics.views.MainAxisView;

/** A GUI representation of a graphics window. */
public interface GuiWindow {

	/** Returns window tag, e.g. "window5" */
	public String getTag();

	/** Returns descriptive title of the window. */
	public String getDescription();

	/**
	 * Used by GraphicsWindowManager to find the window showing a given target axis.
	 */
	public boolean hasTargetAxis(final String tax);

	public MainAxisView getMainAxisView(final String tax);

	/** Returns the main Axis Views of this window. */
	public MainAxisView[] getMainAxisViews();
	
	/** Returns model info about the model shown in the window at the targetAxis. */
	public GuiModelInfo getGuiModelInfo(final String tax);
	
	/**
	 * One selection manager exists per target axis ID; getSelectionManagers returns all of them.
	 */
	public SelectionManager getSelectionManager(String id);
	public SelectionManager[] getSelectionManagers();

	/** Returns whether this window is read-only. Defaults to false. */
	default public boolean isReadOnly() {
		return false;
	}
	
	/**
	 * Returns null unless overridden, so callers must handle a missing event manager.
	 */
	default public GuiEventManager getGuiEventManager(String glId) {
		return null;
	}
}
