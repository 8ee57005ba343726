// Plain stand-in for the host program's native renderer: MouseEditObjectData.
package com.zentaria.renderer.server.mouse;

import com.zentaria.nativeutil.data.RenderDrawEdit2D;

/** The object an edit mouse behaviour works on. */
public class MouseEditObjectData {

	private int objectId;
	private RenderDrawEdit2D renderDrawObject;

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public void setRenderDrawObject(RenderDrawEdit2D renderDrawObject) {
		this.renderDrawObject = renderDrawObject;
	}

	@Override
	public String toString() {
		return "EditObject[" + objectId + " " + renderDrawObject + "]";
	}
}
