/*
 * Keeps the platform vibrator service between init and end. setContext and end throw
 * IllegalStateException before init, and a second init throws until end has run.
 */
package com.elredor.core.util;

import android.content.Context;

/**
 * Holds the device's vibrator for the context it was given.
 */
public class Vibrator {

	private android.os.Vibrator vibrator = null;
	private boolean initialized = false;

	public void init(Context context) {
		if (initialized) throw new IllegalStateException("Trying to initialize an already initialized "+this.getClass().getName()+" instance.");
		if (context==null) throw new NullPointerException("The given context cannot be null.");
		vibrator = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		initialized = true;
	}

	/**
	 * Stops any vibration still running.
	 */
	public void end() {
		if (!initialized) throw new IllegalStateException("Trying to end a non initialized "+this.getClass().getName()+" instance.");
		// getSystemService may return null, so cancel is called only when a service was found.
		if (vibrator != null) vibrator.cancel();
		vibrator = null;
		initialized = false;
	}

	public void setContext(Context context) {
		if (!initialized) throw new IllegalStateException("The instance has not been initialized yet.");
		if (context==null) throw new NullPointerException("The given context cannot be null.");
		// Replaces the held service with the new context's one without cancelling a vibration
		// started through the old one.
		vibrator = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

}
