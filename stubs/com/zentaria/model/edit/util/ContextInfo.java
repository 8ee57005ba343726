// Plain stand-in for the host program's model database: ContextInfo.
package com.zentaria.model.edit.util;

/** The context an edit runs in: the window or frame it belongs to. */
public class ContextInfo {
	private final Object context;

	public ContextInfo(Object context) {
		this.context = context;
	}

	public Object getContext() {
		return context;
	}
}
