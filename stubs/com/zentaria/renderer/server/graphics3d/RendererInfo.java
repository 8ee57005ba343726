// Plain stand-in for the host program's native renderer: RendererInfo.
package com.zentaria.renderer.server.graphics3d;

/** What a renderer supports. */
public class RendererInfo {

	private final int numberOfLights;

	public RendererInfo(int numberOfLights) {
		this.numberOfLights = numberOfLights;
	}

	public int getNumberOfLights() {
		return numberOfLights;
	}
}
