package com.elredor.core.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs work later or off the calling thread: delayed runs on the scheduler's own thread, and
 * background runs on the main background queue or on a queue of their own name. Each queue runs
 * its work one at a time, in order. Threads exist only between init and end.
 */
public class Scheduler {

	private boolean initialized = false;
	private ScheduledThreadPoolExecutor delayedExecutor = null;
	private ExecutorService mainQueue = null;
	private ExecutorService otherQueue = null;
	private final HashMap<String, ExecutorService> namedQueues = new HashMap<String, ExecutorService>();
	/**
	 * This table is concurrent because a run removes its id from it outside the lock.
	 * delayedFutures is only touched under the lock.
	 */
	private final ConcurrentHashMap<Long, Runnable> delayedRuns = new ConcurrentHashMap<Long, Runnable>();
	private final HashMap<Long, ScheduledFuture<?>> delayedFutures = new HashMap<Long, ScheduledFuture<?>>();
	private final AtomicLong nextId = new AtomicLong(1);

	private static ThreadFactory threadsNamed(final String name) {
		return new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, name);
				// Daemon threads do not keep the process alive.
				thread.setDaemon(true);
				return thread;
			}
		};
	}

	public synchronized void init(Activity activity) {
		if (initialized)
			throw new IllegalStateException("Trying to initialize an already initialized " + getClass().getName() + " instance.");
		if (activity == null)
			throw new NullPointerException("The given context cannot be null.");
		delayedExecutor = new ScheduledThreadPoolExecutor(1, threadsNamed("Scheduler delayed"));
		// A cancelled run leaves the queue at once instead of staying there until its delay
		// passes.
		delayedExecutor.setRemoveOnCancelPolicy(true);
		mainQueue = Executors.newSingleThreadExecutor(threadsNamed("Scheduler main queue"));
		otherQueue = Executors.newSingleThreadExecutor(threadsNamed("Scheduler background queue"));
		initialized = true;
	}

	public synchronized void end() {
		if (!initialized)
			throw new IllegalStateException("Trying to end a non initialized " + getClass().getName() + " instance.");
		// shutdownNow interrupts running work and drops anything still queued.
		delayedExecutor.shutdownNow();
		mainQueue.shutdownNow();
		otherQueue.shutdownNow();
		for (ExecutorService queue : namedQueues.values())
			queue.shutdownNow();
		namedQueues.clear();
		delayedRuns.clear();
		delayedFutures.clear();
		delayedExecutor = null;
		mainQueue = null;
		otherQueue = null;
		initialized = false;
	}

	public synchronized void setActivity(Activity activity) {
		if (!initialized)
			throw new IllegalStateException("The instance has not been initialized yet.");
		if (activity == null)
			throw new NullPointerException("The given context cannot be null.");
	}

	/**
	 * Runs the runnable once on the scheduler's thread after the delay. The returned id is what
	 * cancelScheduleWithDelay takes.
	 */
	public synchronized long scheduleWithDelay(final Runnable runnable, long delayMillis) {
		if (!initialized)
			throw new IllegalStateException("The instance has not been initialized yet.");
		// Ids start at 1 and are never reused within an instance.
		final long id = nextId.getAndIncrement();
		// The id is taken out of the table by whichever comes first, the run or the cancel, so a
		// cancel succeeds exactly when the run has not started.
		final Runnable once = new Runnable() {
			@Override
			public void run() {
				// Only the future removal is locked. The runnable itself runs outside the lock, so
				// it may call back into the scheduler.
				synchronized (Scheduler.this) {
					delayedFutures.remove(id);
				}
				if (delayedRuns.remove(id) != null)
					runnable.run();
			}
		};
		// The id must be in the table before scheduling: with a delay of 0 the run may start at
		// once, and it would skip the work if the id were missing.
		delayedRuns.put(id, once);
		// A negative delay is treated as 0.
		delayedFutures.put(id, delayedExecutor.schedule(once, Math.max(0, delayMillis), TimeUnit.MILLISECONDS));
		return id;
	}

	/**
	 * @return true when the run was cancelled before it started, false when it already ran, was
	 *         cancelled before or the id is unknown
	 */
	public synchronized boolean cancelScheduleWithDelay(long id) {
		final ScheduledFuture<?> future = delayedFutures.remove(id);
		if (future != null)
			future.cancel(false);
		return delayedRuns.remove(id) != null;
	}

	public void scheduleInBackground(Runnable runnable, boolean mainQueue) {
		scheduleInBackground(runnable, mainQueue, null);
	}

	/**
	 * The main queue is shared by every caller that asks for it. Otherwise the work goes to the
	 * queue of the given name, whose thread bears that name, or to the common background queue when
	 * no name is given.
	 */
	public synchronized void scheduleInBackground(Runnable runnable, boolean mainQueue, String queueName) {
		if (!initialized)
			throw new IllegalStateException("The instance has not been initialized yet.");
		if (mainQueue) {
			this.mainQueue.execute(runnable);
		} else if (queueName == null) {
			otherQueue.execute(runnable);
		} else {
			ExecutorService queue = namedQueues.get(queueName);
			if (queue == null) {
				// A named queue is created on first use and kept until end().
				queue = Executors.newSingleThreadExecutor(threadsNamed(queueName));
				namedQueues.put(queueName, queue);
			}
			queue.execute(runnable);
		}
	}
}
