// Working replacement for the maker's utility RGBA colour: CsColor.
package com.zentaria.util.methods;

/** An RGBA colour with 0-255 components. */
public class CsColor {
	public static final CsColor WHITE = new CsColor(255, 255, 255, 255);
	public static final CsColor RED = new CsColor(255, 0, 0, 255);
	public static final CsColor GREEN = new CsColor(0, 255, 0, 255);

	private final int red;
	private final int green;
	private final int blue;
	private final int alpha;

	public CsColor(int red, int green, int blue, int alpha) {
		this.red = check(red);
		this.green = check(green);
		this.blue = check(blue);
		this.alpha = check(alpha);
	}

	/** A colour from 3 (opaque) or 4 components in the range 0 to 1. */
	public CsColor(double[] rgba) {
		this(scale(rgba, 0), scale(rgba, 1), scale(rgba, 2), rgba.length > 3 ? scale(rgba, 3) : 255);
	}

	private static int scale(double[] rgba, int i) {
		if (rgba.length < 3) {
			throw new IllegalArgumentException("A colour needs at least 3 components");
		}
		return (int) Math.round(Math.max(0, Math.min(1, rgba[i])) * 255);
	}

	private static int check(int c) {
		if (c < 0 || c > 255) {
			throw new IllegalArgumentException("Colour component out of range 0-255: " + c);
		}
		return c;
	}

	public int getAlpha() {
		return alpha;
	}

	/** Red, green, blue and alpha in the range 0 to 1. */
	public float[] getRGBComponents() {
		return new float[] {red / 255f, green / 255f, blue / 255f, alpha / 255f};
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CsColor)) {
			return false;
		}
		CsColor c = (CsColor) o;
		return red == c.red && green == c.green && blue == c.blue && alpha == c.alpha;
	}

	@Override
	public int hashCode() {
		return ((red * 256 + green) * 256 + blue) * 256 + alpha;
	}

	@Override
	public String toString() {
		return "CsColor[" + red + "," + green + "," + blue + "," + alpha + "]";
	}
}
