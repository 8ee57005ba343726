// Plain stand-in for the host program's widget toolkit: CsActionInfo.
package com.zentaria.widgets.actions;

import com.zentaria.util.classes.WidgetBlockingMethod;

/**
 * Names an action by its tag, with the kind of widget and blocking method it is shown with.
 */
public class CsActionInfo {

	public enum Type {
		PUSH
	}

	private final String tag;
	private final Type type;
	private final WidgetBlockingMethod blockingMethod;

	/** An info carrying only the tag, e.g. for looking an action up. */
	public CsActionInfo(String tag) {
		this(tag, null, null);
	}

	public CsActionInfo(String tag, Type type, WidgetBlockingMethod blockingMethod) {
		this.tag = tag;
		this.type = type;
		this.blockingMethod = blockingMethod;
	}

	public String getTag() {
		return tag;
	}
}
