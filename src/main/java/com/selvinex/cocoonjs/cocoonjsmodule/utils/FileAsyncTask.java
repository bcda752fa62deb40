package com.selvinex.cocoonjs.cocoonjsmodule.utils;

import android.os.AsyncTask;

/**
 * A file job run in the background: it takes one path or URL and gives one path or URL, telling
 * its listener on the UI thread when it starts, how far it got (total, done), and how it ended.
 * A null output means it failed, with the message left in error.
 */
public abstract class FileAsyncTask extends AsyncTask<String, Long, String> {

	public interface FileAsyncTaskListener {
		void onFileTaskCancelled(FileAsyncTask task);
		void onFileTaskError(FileAsyncTask task, String error);
		void onFileTaskFinished(FileAsyncTask task, String output);
		void onFileTaskProgress(FileAsyncTask task, long finalSize, long receivedBytes);
		void onFileTaskStarted(FileAsyncTask task);
	}

	/**
	 * 16384 bytes per read.
	 */
	protected static final int BUFFER_SIZE = 0x4000;

	protected final String outputDir;
	protected String error = null;
	private final FileAsyncTaskListener listener;
	/**
	 * Set by both onPostExecute and onCancelled, and never cleared.
	 */
	private boolean finished = false;

	FileAsyncTask(String outputDir, FileAsyncTaskListener listener) {
		this.outputDir = outputDir;
		this.listener = listener;
	}

	public boolean isFinished() {
		return finished;
	}

	@Override
	protected void onPreExecute() {
		// Every callback dereferences the listener, so it must not be null.
		listener.onFileTaskStarted(this);
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		// Subclasses must publish (total, done) in that order.
		listener.onFileTaskProgress(this, values[0], values[1]);
	}

	@Override
	protected void onPostExecute(String output) {
		finished = true;
		// A subclass that returns null must set error first, or the listener gets null.
		if (output == null)
			listener.onFileTaskError(this, error);
		else
			listener.onFileTaskFinished(this, output);
	}

	@Override
	protected void onCancelled() {
		finished = true;
		listener.onFileTaskCancelled(this);
	}
}
