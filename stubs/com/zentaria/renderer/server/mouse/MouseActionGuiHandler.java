// Plain stand-in for the host program's native renderer: MouseActionGuiHandler (an IMouseActionGuiHandler).
package com.zentaria.renderer.server.mouse;

import com.zentaria.renderer.interfaces.IMouseActionGuiContainer;
import com.zentaria.renderer.interfaces.IMouseActionGuiHandler;
import com.zentaria.renderer.server.scene.Trace;

import java.util.List;

/**
 * Runs one mouse behaviour for a GUI element. Keeps whether the behaviour is installed and the data
 * last sent to it, and records each call.
 */
public class MouseActionGuiHandler implements IMouseActionGuiHandler {

	private final MouseActionKey key;
	private final IMouseActionGuiContainer container;
	private final Trace trace;
	private boolean installed;
	private MouseBehaviorParameterData data;

	public MouseActionGuiHandler(MouseActionKey key, IMouseActionGuiContainer container) {
		this.key = key;
		this.container = container;
		this.trace = new Trace("MouseActionGuiHandler " + key);
	}

	@Override
	public void installMouseBehavior(MouseBehaviorParameterData data) {
		this.installed = true;
		this.data = data;
		trace.call("installMouseBehavior", key, data);
	}

	@Override
	public void modifyMouseBehavior(MouseBehaviorParameterData data) {
		this.data = data;
		trace.call("modifyMouseBehavior", key, data);
	}

	@Override
	public void removeMouseBehavior() {
		this.installed = false;
		trace.call("removeMouseBehavior", key);
	}

	/** True until installMouseBehavior and again after removeMouseBehavior. */
	@Override
	public boolean isMouseBehaviorRemoved() {
		return !installed;
	}

	/** The kept call lines, oldest first. */
	public List<String> getCalls() {
		return trace.getCalls();
	}
}
