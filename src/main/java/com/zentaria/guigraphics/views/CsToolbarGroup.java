package com.zentaria.guigraphics.views;

import com.zentaria.guigraphics.StandaloneToolBarManager;
import com.zentaria.systemutils.SystemUtil;
import com.zentaria.util.classes.WidgetBlockingMethod;
import com.zentaria.util.methods.ArrayOps;
import com.zentaria.widgets.CsIcon;
import com.zentaria.widgets.actions.CsActionInfo;
import com.zentaria.widgets.actions.CsActionManager;
import com.zentaria.widgets.interfaces.ICsMenuManager;
import com.zentaria.widgets.menus.CsMenu;
import com.zentaria.widgets.menus.CsMenuAction;
import com.zentaria.widgets.menus.CsMenuItem;
import com.zentaria.widgets.menus.CsMenuItemContainer;
import com.zentaria.widgets.menus.CsMenuModifier;
import com.zentaria.widgets.menus.CsToolBarManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Class to manage groups in the toolbar, including menu management.
 * A group mode decides how the group is placed in the toolbar.
 * Normal groups will be placed as a menu button.
 * Wide groups will be placed directly in the menu.
 * Compact groups can be placed as a normal menu, or also as a menu button.
 * A hidden group will not occur in the toolbar.
 */
public class CsToolbarGroup {

    /**
     * The mode is looked up from the manager on every call and never cached, so a group can change
     * placement between calls. HIDDEN makes every add method do nothing.
     */
    public static enum GroupMode {
	HIDDEN, COMPACT, NORMAL, WIDE
    }

    /**
     * Consulted only when the group's mode is COMPACT.
     */
    public static enum CompactType {
	MENU, MENUBUTTON
    }

    private String groupName;
    private String label;
    private CsIcon icon;
    private CompactType compactType;

    protected StandaloneToolBarManager manager;
    /**
     * Each entry names a top-level toolbar menu. Every addition is repeated once per entry, so the
     * group appears in all of them.
     */
    protected String[] menuNames;

    /**
     * Initializes a toolbar group with a specified group name, label, icon,
     * manager and pages to be placed in.
     */
    public CsToolbarGroup(String groupName, String label, CsIcon icon, StandaloneToolBarManager manager, String menuName) {
	// Wraps the single name in a one-element array.
	this(groupName, label, icon, manager, new String[]{menuName});
    }

    /**
     * Initializes a toolbar group with a specified group name, label, icon,
     * manager and the menus it will be placed in.
     */
    public CsToolbarGroup(String groupName, String label, CsIcon icon, StandaloneToolBarManager manager, String[] menuNames) {
	// Compact display defaults to MENU.
	this(groupName, label, icon, manager, CompactType.MENU, menuNames);
    }

    /**
     * Initializes a toolbar group with a specified group name, label, icon,
     * manager and pages to be placed in. Compact type specifies how it will be
     * displayed in compact mode.
     */
    public CsToolbarGroup(String groupName, String label, CsIcon icon, StandaloneToolBarManager manager, CompactType compactType, String menuName) {
	this(groupName, label, icon, manager, compactType, new String[]{menuName});
    }

    /**
     * Initializes a toolbar group with a specified group name, label, icon,
     * manager and the menus it will be placed in. Compact type specifies how
     * it will be displayed in compact mode.
     */
    public CsToolbarGroup(String groupName, String label, CsIcon icon, StandaloneToolBarManager manager, CompactType compactType, String[] menuNames) {
	this.groupName = groupName;
	this.label = label;
	this.icon = icon;
	this.manager = manager;
	// The array is stored as given, so later changes by the caller alter where items go.
	this.menuNames = menuNames;
	this.compactType = compactType;
    }

    /**
     * Get the current mode of this group.
     */
    public GroupMode getMode() {
	return manager.getGroupMode(groupName);
    }

    /**
     * Get the name of this group in the manager.
     */
    public String getName() {
	return groupName;
    }

    /**
     * Apply an action to this group, based on the group's current mode.
     * Nothing is added if the group is hidden. In compact mode the action is
     * placed in the group's menu, otherwise directly in the toolbar menus.
     */
    public void applyItem(String item) {
	applyItemWithMode(item, false);
    }

    /**
     * Apply an action to this group, based on the group's current mode.
     * Set the forced argument to true if you always want to force a wide
     * placement also in compact mode.
     */
    public void applyItemWithMode(String item, boolean forcedWide) {
	// In COMPACT mode, forcedWide skips the group's menu and adds straight to the top-level menus,
	// as WIDE and NORMAL always do.
	GroupMode mode = getMode();
	switch (mode) {
	    case HIDDEN:
		break;
	    case COMPACT:
		if (forcedWide) {
		    addItemToTopLevelMenus(item);
		} else {
		    applyCompact(item);
		}
		break;
	    case WIDE:
		addItemToTopLevelMenus(item);
		break;
	    default:
		addItemToTopLevelMenus(item);
	}
    }

    /**
     * Apply an array of items, based on the group's current mode. A null item
     * adds a separator when the items are placed in the group's menus.
     */
    public void applyItems(String[] items) {
	// Unlike applyItem, NORMAL and COMPACT both place the items in the group's own menu here. WIDE
	// drops null entries because separators are only added inside menus.
	GroupMode mode = getMode();
	switch (mode) {
	    case HIDDEN:
		break;
	    case WIDE:
		for (String item : items) {
		    if (item != null) {
			addItemToTopLevelMenus(item);
		    }
		}
		break;
	    default:
		addItemsToMenus(items);
		break;
	}
    }

    /**
     * The group menu is created on demand in each top-level menu. Item order is kept, and a null
     * item becomes a separator.
     */
    private void addItemsToMenus(String[] items) {
	for (String menuName : menuNames) {
	    CsMenu menu = getOrCreateMenu(menuName);
	    String menuPath = menu.getFullName();
	    for (String item : items) {
		if (item == null) {
		    manager.addSeparator(menuPath);
		} else {
		    addAction(item, menuPath);
		}
	    }
	}
    }

    /**
     * Add an array of actions elements from a menu with a specified menu label
     * and action tag.
     *
     * @param menuName the group's name of the menu where the actions will be
     * placed.
     * @param label the menu label as it will be shown to the user.
     * @param tag the tag of the action to show first in the menu.
     * @param items the array of actions which will be displayed.
     */
    public void addMenuActions(String menuName, String label, String tag, String... items) {
	addMenuActionsWide(menuName, label, tag, null, true, null, items);
    }

    /**
     * Add an array of actions elements from a menu with a specified menu name,
     * label and action tag.
     *
     * @param menuName the group's name of the menu where the actions will be
     * placed.
     * @param label the menu label as it will be shown to the user.
     * @param tag the tag of the action to show first in the menu.
     * @param items the array of actions which will be displayed.
     */
    public void addMenuActionsWithModifier(String menuName, String label, String tag, CsMenuModifier modifier, boolean blocking, String... items) {
	addMenuActionsFull(menuName, label, tag, modifier, true, null, blocking, items);
    }

    /**
     * Add an array of actions and elements from a menu with a specified menu
     * name, label and action tag. The wideMenu argument specifies if the item
     * at that same index will be placed in the menu (true) or directly in the
     * toolbar (false). It should have the same size as the items array, or be
     * null.
     *
     * @param menuName the group's name of the menu where the actions will be
     * placed.
     * @param label the menu label as it will be shown to the user.
     * @param tag the tag of the action to show first in the menu.
     * @param items the array of actions which will be displayed.
     */
    public void addMenuActionsWide(String menuName, String label, String tag, CsMenuModifier modifier, boolean mainAction, boolean[] wideMenu, String... items) {
	addMenuActionsFull(menuName, label, tag, modifier, mainAction, wideMenu, false, items);
    }

    /**
     * Adds a menu with the given actions, placed according to the group's
     * current mode and compact type.
     */
    public void addMenuActionsFull(String menuName, String label, String tag, CsMenuModifier modifier, boolean mainAction, boolean[] wideMenu, boolean blocking, String... items) {
	// wideMenu must pair with items index for index.
	if (wideMenu != null && wideMenu.length != items.length) {
	    throw new IllegalArgumentException("Menu action length does not match wide menu information.");
	}
	// An all-false wideMenu is treated as absent, so WIDE mode lays the actions flat instead of
	// creating a submenu.
	if (wideMenu != null && !ArrayOps.containsTrue(wideMenu)) {
	    wideMenu = null;
	}
	GroupMode mode = getMode();
	switch (mode) {
	    case HIDDEN:
		break;
	    case COMPACT:
		// The tag becomes a separate entry only when mainAction is false, which matches the flat
		// WIDE branch.
		if (compactType == CompactType.MENU) {
		    addMenuItemsWithModifier(menuName, tag, modifier, !mainAction, items);
		} else if (compactType == CompactType.MENUBUTTON) {
		    addMenuButtonActions(menuName, label, tag, modifier, blocking, items);
		}
		break;
	    case WIDE:
		addWideMenuActions(menuName, label, tag, modifier, mainAction, wideMenu, blocking, items);
		break;
	    default:
		addMenuButtonActions(menuName, label, tag, modifier, blocking, items);
		break;
	}
    }
    
    /**
     * Adds directly to each top-level menu, bypassing the group menu.
     */
    private void addItemToTopLevelMenus(String item) {
	for (String menuName : menuNames) {
	    addAction(item, menuName);
	}
    }

    /**
     * For MENUBUTTON, the first item creates a submenu named after the group with that item as its
     * action. If the group menu carries a TagCollector modifier, the item is queued and added when
     * the modifier runs, not right away.
     */
    private void applyCompact(String item) {
	for (String menuName : menuNames) {
	    // Menu key per top-level menu, e.g. "home" and group "mesh" give "home.mesh".
	    String name = menuName + "." + groupName;
	    if (compactType == CompactType.MENUBUTTON && manager.getMenu(name) == null) {
		addMenuButtonActions(groupName, "", item, null, false);
		break;
	    } else {
		CsMenu menu = getOrCreateMenu(menuName);
		String fullName = menu.getFullName();
		if (menu.getMenuModifier() instanceof TagCollector) {
		    ((TagCollector) menu.getMenuModifier()).addTag(item);
		} else {
		    addAction(item, fullName);
		}
	    }
	}
    }

    /**
     * Creates the submenu under every top-level menu, then fills it. The cast requires that the
     * item found at the full name is a CsMenu.
     */
    private void addMenuButtonActions(String menuName, String label, String tag, CsMenuModifier modifier, boolean blocking, String... items) {
	if (modifier != null) {
	    modifier = wrapModifier(modifier);
	}
	addMenuWithActions(manager, menuName, label, tag, modifier, menuNames);
	for (String menuToplevelName : menuNames) {
	    String fullName = menuToplevelName + "." + menuName;
	    ((CsMenu) manager.getItem(fullName)).hasBlockingGet(blocking);
	    for (String item : items) {
		if (item == null) {
		    manager.addSeparator(fullName);
		} else {
		    addAction(item, fullName);
		}
	    }
	}
    }

    /**
     * Collects the tags of the given items, skips separators and rejects any other item that is not
     * an action. With no items, the tag array is empty.
     */
    private CsMenuModifier wrapModifier(CsMenuModifier modifier, CsMenuItem... items) {
	List<String> actions = new ArrayList<String>();
	for (int i = 0; i < items.length; i++) {
	    if (items[i].getClass() == CsMenuItem.class) {
		continue;
	    }
	    if (!(items[i] instanceof CsMenuAction)) {
		throw new IllegalArgumentException("Only actions can be mixed with menu modifiers in toolbar groups.");
	    }
	    actions.add(((CsMenuAction) items[i]).getActionInfo().getTag());
	}
	return createModifier(modifier, actions.toArray(new String[0]));
    }

    /**
     * Get an action modifier for the given modifier, which arranges the actions
     * at the top of the menu.
     */
    protected CsMenuModifier createModifier(CsMenuModifier modifier, String[] actions) {
	return new ActionCollectingModifier(modifier, actions);
    }

    /**
     * Each block is bracketed by separators so the merged actions stand apart from other content
     * in the shared group menu. A modifier wraps the menu's current items.
     */
    private void addMenuItemsWithModifier(String menuName, String tag, CsMenuModifier modifier, boolean includeTag, String... items) {
	for (String menuTopLevelName : menuNames) {
	    CsMenu menu = getOrCreateMenu(menuTopLevelName);
	    String fullName = menu.getFullName();
	    if (modifier != null) {
		manager.getMenu(fullName).setMenuModifier(wrapModifier(modifier, menu.getMenuItems()));
	    }
	    manager.addSeparator(fullName);
	    if (includeTag) {
		addAction(tag, fullName);
	    }
	    for (String item : items) {
		if (item == null) {
		    manager.addSeparator(fullName);
		} else {
		    addAction(item, fullName);
		}
	    }
	    manager.addSeparator(fullName);
	}
    }

    /**
     * A modifier forces menu button placement, even in WIDE mode.
     */
    private void addWideMenuActions(String menuName, String label, String tag, CsMenuModifier modifier, boolean mainAction, boolean[] wideMenu, boolean blocking, String... items) {
	if (modifier == null) {
	    // Each item goes into the submenu when its flag is true, or directly into the top-level
	    // menu when it is false.
	    if (wideMenu != null) {
		addMenuWithActions(manager, menuName, label, tag, modifier, menuNames);
		for (String menuToplevelName : menuNames) {
		    String fullName = menuToplevelName + "." + menuName;
		    ((CsMenu) manager.getItem(fullName)).hasBlockingGet(blocking);
		    for (int i = 0; i < items.length; i++) {
			String item = items[i];
			if (item == null) {
			    manager.addSeparator(fullName);
			} else if (wideMenu[i]) {
			    addAction(item, fullName);
			} else {
			    addAction(item, menuToplevelName);
			}
		    }
		}
	    } else {
		if (!mainAction) {
		    addItemToTopLevelMenus(tag);
		}
		for (String item : items) {
		    if (item != null) {
			addItemToTopLevelMenus(item);
		    }
		}
	    }
	} else {
	    addMenuButtonActions(menuName, label, tag, modifier, blocking, items);
	}
    }

    /**
     * Menus are keyed "<menuName>.<groupName>". The menu is created once, and later calls return
     * the existing one.
     */
    private CsMenu getOrCreateMenu(String menuName) {
	String name = menuName + "." + groupName;
	if (manager.getMenu(name) == null) {
	    CsMenu menu = manager.addMenu(groupName, label, icon, menuName, null);
	    // The menu button should not receive focus.
	    menu.setFocusable(false);
	    menu.hasBlockingGet(false);
	}
	return manager.getMenu(name);
    }

    /**
     * Every action is a push action. It can take focus only when the client type is "JAVADESKTOP".
     */
    private CsActionInfo createActionInfo(String tag) {
	return new CsActionInfo(tag, CsActionInfo.Type.PUSH,
		WidgetBlockingMethod.TOOLBAR) {

	    public boolean decidesFocusable() {
		return true;
	    }

	    public boolean isFocusable() {
		return "JAVADESKTOP".equals(SystemUtil.getClientType());
	    }
	};
    }

    protected void addAction(String tag, String menuPath) {
	manager.addAction(createActionInfo(tag), menuPath);
    }

    /**
     * pos is the index in the menu, so 0 puts the action first.
     */
    protected void addActionAt(String tag, String menuPath, int pos) {
	manager.addAction(createActionInfo(tag), menuPath, pos);
    }

    private void addMenuWithActions(CsToolBarManager manager, String menuName, String label, String tag, CsMenuModifier modifier, String[] parentMenuNames) {
	for (String parentMenuName : parentMenuNames) {
	    addMenuWithAction(manager, menuName, label, tag, modifier, parentMenuName);
	}
    }

    private void addMenuWithAction(CsToolBarManager manager, String menuName, String label, String tag, CsMenuModifier modifier, String parentMenu) {
	manager.addMenuWithAction(menuName, label, createActionInfo(tag), modifier, parentMenu);
    }

    /**
     * Queues tags handed over by applyCompact. On construction it registers itself with the
     * manager for all of the group's menus.
     */
    private class ActionCollectingModifier extends CsMenuModifier implements TagCollector {

	private CsMenuModifier wrapped;
	private String[] actionTags;
	private HashSet<String> pendingTags;

	public ActionCollectingModifier(CsMenuModifier wrappedModifier, String[] tags) {
	    pendingTags = new LinkedHashSet<String>();
	    wrapped = wrappedModifier;
	    actionTags = tags;
	    manager.addMenuModifier(this, CsToolbarGroup.this.menuNames);
	    this.setMenuManager(manager);
	}

	@Override
	public void addTag(String tag) {
	    // The LinkedHashSet keeps insertion order and drops repeats.
	    if (!pendingTags.contains(tag)) {
		pendingTags.add(tag);
	    }
	}

	/**
	 * The wrapped modifier runs first, then a separator and the queued tags are appended.
	 */
	protected void applyModifier(CsMenuItemContainer menu) {
	    wrapped.activateModifier(menu);
	    manager.addSeparator(menu.getFullName());
	    for (String tag : pendingTags) {
		addAction(tag, menu.getFullName());
	    }
	    for (int i = actionTags.length - 1; i >= 0; i--) {
		addActionAt(actionTags[i], menu.getFullName(), 0);
	    }
	    if (actionTags.length > 0) {
		manager.addSeparator(menu.getFullName(), actionTags.length);
	    }
	}

	@Override
	public void setActionManager(CsActionManager manager) {
	    // Managers are forwarded so the wrapped modifier works as if attached directly.
	    super.setActionManager(manager);
	    wrapped.setActionManager(manager);
	}

	@Override
	public void setMenuManager(ICsMenuManager manager) {
	    super.setMenuManager(manager);
	    wrapped.setMenuManager(manager);
	}
    }

    public interface TagCollector {

	public void addTag(String tag);
    }
}
