// Plain stand-in for the host program's native renderer: MouseActionKey.
package com.zentaria.renderer.server.mouse;

/** Names the mouse behaviour a GUI handler installs. */
public class MouseActionKey {

	private final MouseBehaviorType type;

	public MouseActionKey(MouseBehaviorType type) {
		this.type = type;
	}

	MouseBehaviorType getType() {
		return type;
	}

	@Override
	public String toString() {
		return type.toString();
	}
}
