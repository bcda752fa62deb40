package com.elredor.core.util;

/**
 * Measures the time gone by since it was last reset.
 * <p>
 * The time is sampled only when {@link #update()} is called; {@link #getAccumTime()} returns what
 * was accumulated up to the last update.
 */
public class Timer {

	private long lastUpdateNanos;
	private long accumNanos;

	public Timer() {
		// Resetting here makes the first update count from construction.
		reset();
	}

	/**
	 * Adds the time gone by since the previous update or reset.
	 */
	public void update() {
		long now = System.nanoTime();
		// nanoTime is monotonic, so changes to the wall clock do not affect the measured time.
		accumNanos += now - lastUpdateNanos;
		lastUpdateNanos = now;
	}

	/**
	 * Zeroes the accumulated time and starts counting again from now.
	 */
	public void reset() {
		accumNanos = 0;
		lastUpdateNanos = System.nanoTime();
	}

	public Time getAccumTime() {
		return new Time(accumNanos);
	}

	/**
	 * A span of time.
	 */
	public static class Time {

		private final long nanos;

		Time(long nanos) {
			this.nanos = nanos;
		}

		public double getTimeInSeconds() {
			// For example, 33,333,333 ns gives about 0.0333 s.
			return nanos / 1000000000.0;
		}
	}
}
