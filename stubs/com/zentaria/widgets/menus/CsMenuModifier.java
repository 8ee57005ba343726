// Plain stand-in for the host program's widget toolkit: CsMenuModifier.
package com.zentaria.widgets.menus;

import com.zentaria.widgets.actions.CsActionManager;
import com.zentaria.widgets.interfaces.ICsMenuManager;

/**
 * Changes the content of a menu when it is applied. It keeps the managers it is given.
 */
public abstract class CsMenuModifier {

	private CsActionManager actionManager;
	private ICsMenuManager menuManager;

	/** Applies this modifier to the menu. */
	public void activateModifier(CsMenuItemContainer menu) {
		applyModifier(menu);
	}

	protected abstract void applyModifier(CsMenuItemContainer menu);

	public void setActionManager(CsActionManager manager) {
		actionManager = manager;
	}

	public void setMenuManager(ICsMenuManager manager) {
		menuManager = manager;
	}
}
