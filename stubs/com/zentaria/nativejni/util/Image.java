// Plain stand-in for the host program's native renderer data: Image.
package com.zentaria.nativejni.util;

/** An image made from unpacked icon data, at a given width in pixels. */
public class Image {
	private final byte[] data;
	private final int width;

	public Image(byte[] data, int width) {
		this.data = data;
		this.width = width;
	}
}
