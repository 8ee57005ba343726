// Plain stand-in for the host program's widget toolkit: CsMenuItemContainer.
package com.zentaria.widgets.menus;

import java.util.ArrayList;
import java.util.List;

/**
 * A toolbar or menu: its full name and its entries in order.
 */
public class CsMenuItemContainer extends CsMenuItem {

	private final String fullName;
	private final List<CsMenuItem> items = new ArrayList<CsMenuItem>();

	CsMenuItemContainer(String fullName) {
		this.fullName = fullName;
	}

	/** The name path, e.g. "window3d.zoom". */
	public String getFullName() {
		return fullName;
	}

	public CsMenuItem[] getMenuItems() {
		return items.toArray(new CsMenuItem[0]);
	}

	/** Adds the item at pos, or at the end when pos is negative. */
	void add(CsMenuItem item, int pos) {
		if (pos < 0) {
			items.add(item);
		} else {
			items.add(pos, item);
		}
	}
}
