// Plain stand-in for the host program's widget toolkit: CsActionManager.
package com.zentaria.widgets.actions;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps actions by their tag (the name they were created with).
 */
public class CsActionManager {

	private final Map<String, CsAction> actions = new HashMap<String, CsAction>();

	/** Keeps the action under its name; an action with the same name is replaced. */
	public void addAction(CsAction action) {
		actions.put(action.getName(), action);
	}

	public boolean hasAction(String tag) {
		return actions.containsKey(tag);
	}

	public boolean hasAction(CsActionInfo info) {
		return hasAction(info.getTag());
	}

	/** The action kept under the tag, or null. */
	public CsAction getAction(String tag) {
		return actions.get(tag);
	}

	public CsAction getAction(CsActionInfo info) {
		return getAction(info.getTag());
	}
}
