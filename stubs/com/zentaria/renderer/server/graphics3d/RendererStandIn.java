// Plain stand-in for the host program's native renderer: RendererStandIn (an IRenderer).
package com.zentaria.renderer.server.graphics3d;

import com.zentaria.renderer.interfaces.IRenderer;

/** The renderer, holding the info it was created with. */
public class RendererStandIn implements IRenderer {

	private final RendererInfo info;

	public RendererStandIn(RendererInfo info) {
		this.info = info;
	}

	@Override
	public RendererInfo getRendererInfo() {
		return info;
	}
}
