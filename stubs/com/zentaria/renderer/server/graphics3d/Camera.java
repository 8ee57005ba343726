// Plain stand-in for the host program's native renderer: Camera.
package com.zentaria.renderer.server.graphics3d;

/** The camera of a canvas. A canvas that has not loaded any camera has an uninitialized one. */
public class Camera {

	private final String type;
	private final boolean initializedByClient;

	public Camera(String type, boolean initializedByClient) {
		this.type = type;
		this.initializedByClient = initializedByClient;
	}

	public String getType() {
		return type;
	}

	/** True once the camera was set from parameters the client loaded. */
	public boolean hasBeenInitializedByClient() {
		return initializedByClient;
	}
}
