// Plain stand-in for the host program's native renderer: IRenderer.
package com.zentaria.renderer.interfaces;

import com.zentaria.renderer.server.graphics3d.RendererInfo;

/** The renderer itself; tells what it supports. */
public interface IRenderer {

	RendererInfo getRendererInfo();
}
