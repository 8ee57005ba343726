// Plain stand-in for the host program's widget toolkit: ICsMenuManager.
package com.zentaria.widgets.interfaces;

/**
 * A manager of menus, handed to menu modifiers.
 */
public interface ICsMenuManager {
}
