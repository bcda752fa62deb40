/*
 * Makes two passes over the entries. The first sums their uncompressed sizes to get the progress
 * total. The second writes each file under the output folder, creating folders as needed, and
 * publishes progress after each file.
 */
package com.selvinex.cocoonjs.cocoonjsmodule.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts the zip at the path it is given into the output folder; the output is the file:// URL
 * of the index.html nearest to the top of the archive, and it fails when the archive has none.
 */
public class FileUnzipAsyncTask extends FileAsyncTask {

	private static final String INDEX = "index.html";

	public FileUnzipAsyncTask(Context ctx, String outputDir, FileAsyncTaskListener listener) {
		super(outputDir, listener);
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			ZipFile zip = new ZipFile(params[0]);
			try {
				File root = new File(outputDir);
				long total = 0;
				// Sizes the archive does not know are -1 and count as 0, so the bytes done can end
				// up above the total.
				for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();)
					total += Math.max(0, e.nextElement().getSize());

				File index = null;
				int indexDepth = Integer.MAX_VALUE;
				long done = 0;
				byte[] buffer = new byte[BUFFER_SIZE];
				// Cancellation is checked only between entries, so the entry being written is
				// finished first.
				for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements() && !isCancelled();) {
					ZipEntry entry = e.nextElement();
					File file = new File(root, entry.getName());
					if (entry.isDirectory()) {
						file.mkdirs();
						continue;
					}
					file.getParentFile().mkdirs();
					InputStream in = zip.getInputStream(entry);
					OutputStream out = new FileOutputStream(file);
					try {
						int count;
						while ((count = in.read(buffer)) != -1) {
							out.write(buffer, 0, count);
							done += count;
						}
					} finally {
						out.close();
						in.close();
					}
					publishProgress(total, done);

					// Depth is the number of name segments: index.html is 1 and game/index.html is
					// 2. The strict < keeps the first of equal depth, and the name match ignores
					// case.
					int depth = entry.getName().split("/").length;
					if (file.getName().equalsIgnoreCase(INDEX) && depth < indexDepth) {
						index = file;
						indexDepth = depth;
					}
				}
				if (isCancelled())
					return null;
				if (index == null) {
					error = "No " + INDEX + " in " + params[0];
					return null;
				}
				return "file://" + index.getAbsolutePath();
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			error = e.toString();
			return null;
		}
	}
}
