// Plain stand-in for the host program's native renderer: RenderMask.
package com.zentaria.renderer.server.canvas;

import com.zentaria.renderer.server.scene.Trace;

/** What a canvas draws and how: selection mode bits, fill mode and mesh mode. */
public class RenderMask {

	/** How surfaces are drawn. */
	public enum RenderMode {
		FILLED, WIREFRAME
	}

	/** How meshed parts are drawn. */
	public enum MeshMode {
		MESHED_AND_UNMESHED, ALL_AS_UNMESHED
	}

	private final Trace trace;
	private int selectionMode;
	private RenderMode renderMode;
	private MeshMode meshMode;

	RenderMask(Trace trace) {
		this.trace = trace;
	}

	/** Bits: 1 points, 2 edges, 4 faces, 8 domains, 16 objects. */
	public void setSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
		trace.call("renderMask.setSelectionMode", selectionMode);
	}

	public void setRenderMode(RenderMode renderMode) {
		this.renderMode = renderMode;
		trace.call("renderMask.setRenderMode", renderMode);
	}

	public void setMeshMode(MeshMode meshMode) {
		this.meshMode = meshMode;
		trace.call("renderMask.setMeshMode", meshMode);
	}

	/** True while meshed parts are drawn with their mesh, i.e. after setMeshMode(MESHED_AND_UNMESHED). */
	public boolean isRenderMesh() {
		return meshMode == MeshMode.MESHED_AND_UNMESHED;
	}

	@Override
	public String toString() {
		return "RenderMask[selection=" + selectionMode + ", render=" + renderMode + ", mesh=" + meshMode + "]";
	}
}
