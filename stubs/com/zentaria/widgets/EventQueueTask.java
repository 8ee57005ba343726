// Plain stand-in for the host program's widget toolkit: EventQueueTask.
package com.zentaria.widgets;

/**
 * A task for a display's event queue. run() calls runTask() and keeps what it throws, so the
 * display can hand it back to the caller.
 */
public abstract class EventQueueTask implements Runnable {

	private Throwable exception;

	public abstract void runTask() throws Exception;

	@Override
	public void run() {
		exception = null;
		try {
			runTask();
		} catch (Throwable t) {
			exception = t;
		}
	}

	/** What the last run threw, or null. */
	public Throwable getException() {
		return exception;
	}
}
