// Plain stand-in for the host program's widget toolkit: CsMenuAction.
package com.zentaria.widgets.menus;

import com.zentaria.widgets.actions.CsActionInfo;

/**
 * A toolbar or menu entry for an action.
 */
public class CsMenuAction extends CsMenuItem {

	private final CsActionInfo actionInfo;

	CsMenuAction(CsActionInfo actionInfo) {
		this.actionInfo = actionInfo;
	}

	public CsActionInfo getActionInfo() {
		return actionInfo;
	}
}
