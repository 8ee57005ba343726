// Working replacement for the maker's utility widget blocking kind: WidgetBlockingMethod.
package com.zentaria.util.classes;

/** How a widget is blocked while the program is busy. */
public enum WidgetBlockingMethod {
	TOOLBAR
}
