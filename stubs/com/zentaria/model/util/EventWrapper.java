// Plain stand-in for the host program's model database: EventWrapper.
package com.zentaria.model.util;

import com.zentaria.model.dbimodel.ModelNode;

/** One event as a handler receives it: the tag it was registered with and the object concerned. */
public class EventWrapper {
	private final String tag;
	private final ModelNode object;

	EventWrapper(String tag, ModelNode object) {
		this.tag = tag;
		this.object = object;
	}

	/** The tag given when the handler was registered. */
	public String getTag() {
		return tag;
	}

	/** The node the event is about: the added or removed child, or the node that changed. */
	public ModelNode getObject() {
		return object;
	}
}
