// Plain stand-in for the host program's model database: ModelEntity.
package com.zentaria.model.dbimodel;

import com.zentaria.model.data.events.NAMED_EVENT;
import com.zentaria.model.util.EventManagerWrapper;

/** A model node that the model finds by its object id; it is active until deactivated. */
public class ModelEntity extends ModelNode {
	private boolean active = true;

	public ModelEntity(String tag) {
		super(tag);
	}

	public boolean isActive() {
		return active;
	}

	/** Announces the NAMED ACTIVE event when the state changes. */
	public void setActive(boolean active) {
		if (this.active != active) {
			this.active = active;
			EventManagerWrapper.fireEvent(this, EventManagerWrapper.EventKind.NAMED, NAMED_EVENT.ACTIVE, null);
		}
	}
}
