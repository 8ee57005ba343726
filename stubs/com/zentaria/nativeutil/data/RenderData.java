// Plain stand-in for the host program's native renderer data: RenderData.
package com.zentaria.nativeutil.data;

/** Render data with the type, target and space dimension it was given. */
public class RenderData implements IRenderData {
	private final Type type;
	protected RenderDataEvent.TargetType targetType;
	private final int dimension;

	public RenderData(Type type, RenderDataEvent.TargetType targetType, int dimension) {
		this.type = type;
		this.targetType = targetType;
		this.dimension = dimension;
	}

	@Override
	public Type getType() {
		return type;
	}

	@Override
	public RenderDataEvent.TargetType getTargetType() {
		return targetType;
	}

	@Override
	public int getDimension() {
		return dimension;
	}
}
