// Plain stand-in for the host program's widget toolkit: CsMenuItem.
package com.zentaria.widgets.menus;

/**
 * An entry of a toolbar or menu. A bare CsMenuItem is a separator.
 */
public class CsMenuItem {

	CsMenuItem() {
	}
}
