// Plain stand-in for the host program's desktop: ViewManager.
package com.zentaria.gui;

/**
 * Holds only the nested type the module passes through.
 */
public class ViewManager {

	/** How a view is to be shown; the module only passes it on. */
	public static class ShowViewOperation {
	}
}
