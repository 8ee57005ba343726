// Plain stand-in for the host program's model database: NODE_EVENT_TYPES.
package com.zentaria.model.data.events;

/** Changes to a model node's list of children. */
public enum NODE_EVENT_TYPES {
	ADDCHILD,
	REMOVECHILD
}
