// Plain stand-in for the host program's widget toolkit: CsToolBarManager.
package com.zentaria.widgets.menus;

import com.zentaria.widgets.CsIcon;
import com.zentaria.widgets.actions.CsActionInfo;
import com.zentaria.widgets.interfaces.ICsMenuManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps toolbars, until they are removed, and their menus, actions and separators. Menus and actions are named by their
 * path: a menu "zoom" in toolbar "window3d" is "window3d.zoom", and an action tagged "zoomin" in it
 * is "window3d.zoom.zoomin".
 */
public class CsToolBarManager implements ICsMenuManager {

	private final Map<String, CsMenuItemContainer> containers = new LinkedHashMap<String, CsMenuItemContainer>();
	private final Map<String, CsMenuAction> actions = new HashMap<String, CsMenuAction>();
	private final Map<String, List<CsMenuModifier>> modifiers = new HashMap<String, List<CsMenuModifier>>();

	public void addToolBar(String name) {
		register(new CsMenuItemContainer(name));
	}

	/** Removes the toolbar with the menus, actions and modifiers in it. */
	public void removeToolBar(String name) {
		String inside = name + ".";
		containers.keySet().removeIf(key -> key.equals(name) || key.startsWith(inside));
		actions.keySet().removeIf(key -> key.startsWith(inside));
		modifiers.keySet().removeIf(key -> key.equals(name) || key.startsWith(inside));
	}

	/** Adds a menu to the toolbar or menu named parentMenu; the modifier may be null. */
	public CsMenu addMenu(String name, String label, CsIcon icon, String parentMenu, CsMenuModifier modifier) {
		CsMenuItemContainer parent = container(parentMenu);
		CsMenu menu = new CsMenu(parent.getFullName() + "." + name, label, icon, modifier);
		register(menu);
		parent.add(menu, -1);
		return menu;
	}

	/** Adds a menu whose first entry is the given action. */
	public void addMenuWithAction(String name, String label, CsActionInfo info, CsMenuModifier modifier, String parentMenu) {
		CsMenu menu = addMenu(name, label, null, parentMenu, modifier);
		addAction(info, menu.getFullName());
	}

	public void addAction(CsActionInfo info, String menuPath) {
		addAction(info, menuPath, -1);
	}

	/** Adds the action at index pos of the menu or toolbar, or at the end when pos is negative. */
	public void addAction(CsActionInfo info, String menuPath, int pos) {
		CsMenuItemContainer parent = container(menuPath);
		CsMenuAction action = new CsMenuAction(info);
		parent.add(action, pos);
		actions.putIfAbsent(menuPath + "." + info.getTag(), action);
	}

	public void addSeparator(String menuPath) {
		addSeparator(menuPath, -1);
	}

	public void addSeparator(String menuPath, int pos) {
		container(menuPath).add(new CsMenuItem(), pos);
	}

	/** The menu of that full name, or null. */
	public CsMenu getMenu(String fullName) {
		CsMenuItemContainer c = containers.get(fullName);
		return c instanceof CsMenu ? (CsMenu) c : null;
	}

	/** The toolbar, menu or action of that full name, or null. */
	public CsMenuItem getItem(String fullName) {
		CsMenuItem item = containers.get(fullName);
		return item != null ? item : actions.get(fullName);
	}

	/** Keeps the modifier for each named toolbar or menu. */
	public void addMenuModifier(CsMenuModifier modifier, String[] menuNames) {
		for (String name : menuNames) {
			modifiers.computeIfAbsent(name, k -> new ArrayList<CsMenuModifier>()).add(modifier);
		}
	}

	private void register(CsMenuItemContainer c) {
		if (containers.containsKey(c.getFullName())) {
			throw new IllegalStateException("Already added: " + c.getFullName());
		}
		containers.put(c.getFullName(), c);
	}

	private CsMenuItemContainer container(String fullName) {
		CsMenuItemContainer c = containers.get(fullName);
		if (c == null) {
			throw new IllegalArgumentException("No toolbar or menu named " + fullName);
		}
		return c;
	}
}
