package com.elredor.core.util;

/**
 * A boolean that threads can wait on until it becomes true. It stays true until reset.
 */
public class Condition {

	public static class Timed_out extends Exception {
		public Timed_out(String message) {
			super(message);
		}
	}

	private boolean value;

	public Condition(boolean initialValue) {
		value = initialValue;
	}

	/**
	 * notifyAll wakes every waiter, and each one sees the value true.
	 */
	public synchronized void set_true() {
		value = true;
		notifyAll();
	}

	public synchronized void reset() {
		value = false;
	}

	/**
	 * Returns once the value is true, or throws Timed_out when it is still false after the given
	 * milliseconds.
	 */
	public synchronized void wait_for_true(long timeoutMillis) throws InterruptedException, Timed_out {
		// The deadline is fixed once, so a wakeup that finds the value still false waits only the
		// time left. A timeout of 0 or less throws at once unless the value is already true.
		final long deadline = System.currentTimeMillis() + timeoutMillis;
		while (!value) {
			final long left = deadline - System.currentTimeMillis();
			if (left <= 0)
				throw new Timed_out("The condition did not become true within " + timeoutMillis + " ms.");
			wait(left);
		}
	}
}
