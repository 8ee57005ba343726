// Plain stand-in for the host program's widget toolkit: CsMenu.
package com.zentaria.widgets.menus;

import com.zentaria.widgets.CsIcon;

/**
 * A menu inside a toolbar or another menu. It keeps its label, icon, flags and menu modifier.
 */
public class CsMenu extends CsMenuItemContainer {

	private final String label;
	private final CsIcon icon;
	private boolean focusable = true;
	private boolean blocking;
	private CsMenuModifier menuModifier;

	CsMenu(String fullName, String label, CsIcon icon, CsMenuModifier menuModifier) {
		super(fullName);
		this.label = label;
		this.icon = icon;
		this.menuModifier = menuModifier;
	}

	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	/** Sets whether the menu's actions block while they run. */
	public void hasBlockingGet(boolean blocking) {
		this.blocking = blocking;
	}

	public CsMenuModifier getMenuModifier() {
		return menuModifier;
	}

	public void setMenuModifier(CsMenuModifier menuModifier) {
		this.menuModifier = menuModifier;
	}
}
