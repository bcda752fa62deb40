/*
 * Opens an HTTP connection and treats any status other than 200 as an IOException. It then streams
 * the body into the file in BUFFER_SIZE chunks, publishing (content length, bytes so far) after
 * each chunk.
 */
package com.selvinex.cocoonjs.cocoonjsmodule.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the URL it is given into the output folder, under the last segment of the URL's
 * path; the output is the local path of the file.
 */
public class FileDownloadAsyncTask extends FileAsyncTask {

	public FileDownloadAsyncTask(Context ctx, String outputDir, FileAsyncTaskListener listener) {
		super(outputDir, listener);
	}

	@Override
	protected String doInBackground(String... params) {
		File file = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(params[0]);
			String name = new File(url.getPath()).getName();
			file = new File(outputDir, name);
			new File(outputDir).mkdirs();

			connection = (HttpURLConnection) url.openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
			// This is -1 when the server sends no length, and that -1 is passed on as the total.
			long length = connection.getContentLength();

			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[BUFFER_SIZE];
				long received = 0;
				int count;
				while (!isCancelled() && (count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					received += count;
					publishProgress(length, received);
				}
			} finally {
				out.close();
				in.close();
			}
			if (isCancelled()) {
				// A cancelled or failed download leaves no partial file behind.
				file.delete();
				return null;
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			error = e.toString();
			if (file != null)
				file.delete();
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
