package com.elredor.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class InputStreamUtils {

	private InputStreamUtils() {
	}

	/**
	 * Reads the stream to its end and closes it, also when reading fails.
	 */
	public static byte[] loadDataFromInputStream(InputStream inputStream) throws IOException {
		try {
			final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			final byte[] buffer = new byte[4096];
			int bytesRead;
			// read returns -1 only at the end of the stream. An empty stream gives an empty array.
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}
			return outputStream.toByteArray();
		} finally {
			inputStream.close();
		}
	}
}
