package com.elredor.core.util;

import android.graphics.Bitmap;

public final class ImageUtils {

	private ImageUtils() {
	}

	/**
	 * The pixels are read as colours, so the bytes come out in RGBA order whatever the bitmap's
	 * own memory layout.
	 */
	public static ImageBytes fromBitmapToImageBytes(Bitmap bitmap) {
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		final int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		final byte[] data = new byte[pixels.length * 4];
		for (int i = 0; i < pixels.length; i++) {
			// A packed ARGB int 0x80FF4020 becomes the bytes FF 40 20 80. The cast keeps the low 8
			// bits, and >>> brings alpha down.
			data[i * 4] = (byte) (pixels[i] >> 16);
			data[i * 4 + 1] = (byte) (pixels[i] >> 8);
			data[i * 4 + 2] = (byte) pixels[i];
			data[i * 4 + 3] = (byte) (pixels[i] >>> 24);
		}
		return new ImageBytes(width, height, data);
	}
}
