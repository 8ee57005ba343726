// Plain stand-in for the host program's native renderer data: RenderPostData.
package com.zentaria.nativeutil.data;

/** Plot data for the POST target; released once the scene has taken it. */
public class RenderPostData extends RenderData {
	private boolean released;

	public RenderPostData(int dimension) {
		super(Type.POST_DATA, RenderDataEvent.TargetType.POST, dimension);
	}

	public void release() {
		released = true;
	}
}
