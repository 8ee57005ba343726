// Working replacement for the maker's utility undo kind of an action: UndoType.
package com.zentaria.util.classes;

/** Whether running an action leaves something to undo. */
public enum UndoType {
	NONE,
	UNDOABLE
}
