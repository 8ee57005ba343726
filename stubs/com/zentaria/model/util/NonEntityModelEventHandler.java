// Plain stand-in for the host program's model database: NonEntityModelEventHandler.
package com.zentaria.model.util;

/** A handler of model events that is not itself part of the model. */
public abstract class NonEntityModelEventHandler {

	/** Called once for each event this handler is registered for; see EventManagerWrapper.fireEvent. */
	protected abstract void handleEvent(EventWrapper event);
}
