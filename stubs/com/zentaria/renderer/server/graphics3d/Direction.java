// Plain stand-in for the host program's native renderer: Direction.
package com.zentaria.renderer.server.graphics3d;

/** A direction vector in model space. */
public class Direction {

	private final float x;
	private final float y;
	private final float z;

	public Direction(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}

	@Override
	public String toString() {
		return "<" + x + ", " + y + ", " + z + ">";
	}
}
