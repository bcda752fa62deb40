package com.elredor.core.util;

/**
 * An image handed to the engine: its size in pixels and its pixels as RGBA bytes, row after row,
 * the colour not premultiplied by alpha.
 */
public class ImageBytes {

	public final int width;
	public final int height;
	public final byte[] data;

	/**
	 * Keeps the given array. From ImageUtils it holds width * height * 4 bytes, so a 2x2 image
	 * gives 16.
	 */
	ImageBytes(int width, int height, byte[] data) {
		this.width = width;
		this.height = height;
		this.data = data;
	}
}
