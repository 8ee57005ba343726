// Plain stand-in for the host program's native renderer: IMouseActionGuiHandler.
package com.zentaria.renderer.interfaces;

import com.zentaria.renderer.server.mouse.MouseBehaviorParameterData;

/** Installs, changes and removes one mouse behaviour on behalf of a GUI element. */
public interface IMouseActionGuiHandler {

	void installMouseBehavior(MouseBehaviorParameterData data);

	void modifyMouseBehavior(MouseBehaviorParameterData data);

	void removeMouseBehavior();

	boolean isMouseBehaviorRemoved();
}
