package com.zentaria.guigraphics;

import com.zentaria.guigraphics.views.CsToolbarGroup;

/** Facilitates the activation/deactivation of toolbar group visibility. */
public interface ToolbarGroupProvider {

	/** Called when the toolbar manager is initialized. */
	default public void activate() {};
	
	/** Called when the toolbar manager is cleaned up. */
	default public void deactivate() {};
	
	/**
	 * Returns the mode of the toolbar group with the given ID. activate and deactivate do nothing
	 * unless overridden.
	 */
	public CsToolbarGroup.GroupMode getGroupMode(String groupName);
	
}
