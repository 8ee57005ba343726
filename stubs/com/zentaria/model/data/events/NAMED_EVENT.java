// Plain stand-in for the host program's model database: NAMED_EVENT.
package com.zentaria.model.data.events;

/** Named model events a handler can listen for. */
public enum NAMED_EVENT {
	ADDCHILD_INITIALIZED,
	ACTIVE
}
