// Plain stand-in for the host program's widget toolkit: ICsDisplay.
package com.zentaria.widgets.interfaces;

import com.zentaria.widgets.EventQueueTask;

/**
 * A display that runs tasks for its event queue.
 */
public interface ICsDisplay {

	void dispatch(EventQueueTask task);

	/** Queues the task; by default the same as dispatch. */
	default void invokeLater(EventQueueTask task) {
		dispatch(task);
	}
}
