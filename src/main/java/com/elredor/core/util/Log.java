/*
 * Maps each LogLevel to the matching android.util.Log call under the tag IDTK; the two-argument
 * form passes a null throwable.
 */
package com.elredor.core.util;

/**
 * Writes the framework's messages to the Android log under one tag.
 */
public class Log {

	public enum LogLevel {
		IDTK_LOG_DEBUG,
		IDTK_LOG_INFO,
		IDTK_LOG_WARNING,
		IDTK_LOG_ERROR
	}

	private static final String TAG = "IDTK";

	public static void log(LogLevel level, String message) {
		log(level, message, null);
	}

	public static void log(LogLevel level, String message, Throwable throwable) {
		switch (level) {
		case IDTK_LOG_DEBUG:
			android.util.Log.d(TAG, message, throwable);
			break;
		case IDTK_LOG_INFO:
			android.util.Log.i(TAG, message, throwable);
			break;
		case IDTK_LOG_WARNING:
			android.util.Log.w(TAG, message, throwable);
			break;
		// Errors, and any level not matched above, are logged as errors.
		default:
			android.util.Log.e(TAG, message, throwable);
			break;
		}
	}
}
