// Plain stand-in for the host program's native renderer data: RenderDraw.
package com.zentaria.nativeutil.data;

/** A drawn object with its render id. */
public class RenderDraw extends RenderData {
	private final int id;

	public RenderDraw(int id, Type type, RenderDataEvent.TargetType targetType, int dimension) {
		super(type, targetType, dimension);
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
