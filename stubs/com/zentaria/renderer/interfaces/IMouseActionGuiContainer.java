// Plain stand-in for the host program's native renderer: IMouseActionGuiContainer.
package com.zentaria.renderer.interfaces;

/** A GUI element that owns a mouse behaviour and is told when it ends. */
public interface IMouseActionGuiContainer {

	ICsOnScreenContext3d getCanvas3d();

	void mouseBehaviorAborted();

	void mouseBehaviorCompleted();
}
