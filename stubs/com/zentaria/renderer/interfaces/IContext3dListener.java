// Plain stand-in for the host program's native renderer: IContext3dListener.
package com.zentaria.renderer.interfaces;

/** Told by a canvas when its scene is disconnected. */
public interface IContext3dListener {

	void sceneDisconnected();
}
