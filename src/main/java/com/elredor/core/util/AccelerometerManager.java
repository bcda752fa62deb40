/*
 * Delivers accelerometer readings to registered listeners at a throttled rate and stops the sensor
 * with the hosting activity. init must come first and end last; isListening, isSupported,
 * setContext, startListening and stopListening throw IllegalStateException before init or after
 * end. When the context is an ActivityNotifier the manager registers itself there, so the
 * activity's pause, stop and resume callbacks unregister and re-register the sensor listener.
 * Sensor events pass a timer check and are forwarded as raw x, y, z values to a snapshot of the
 * listeners.
 */
package com.elredor.core.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Accelerometer manager.
 */
public class AccelerometerManager extends ActivityAdapter {

	private Sensor sensor;
	private SensorManager sensorManager;
	/**
	 * Null until isSupported first runs, then holds its cached answer.
	 */
	private Boolean supported;
	private ArrayList<AccelerometerListener> accelerometerListeners;
	/**
	 * True only after the sensor manager accepted the registration; cleared by stopListening.
	 */
	private boolean running = false;
	private Context context = null;
	private boolean initialized;
	/**
	 * Minimum seconds between listener notifications, 1/30 s by default; package-private, as is
	 * updateTimer.
	 */
	double updateIntervalInSeconds;
	Timer updateTimer;
	private float[] linear_acceleration;
	private SensorEventListener sensorEventListener;

	/**
	 * Default constructor.
	 */
	public AccelerometerManager() {
		accelerometerListeners = new ArrayList<AccelerometerListener>();
		initialized = false;
		updateIntervalInSeconds = 0.03333333333333333;
		updateTimer = new Timer();
		linear_acceleration = new float[3];
		sensorEventListener = new SensorEventListener() {

			@Override
			public void onSensorChanged(SensorEvent sensorEvent) {

				// Each event advances the timer; once the accumulated time reaches the interval it
				// is reset and one notification goes out, so faster events are dropped, not
				// queued. Assuming the timer accumulates elapsed time, with 1/30 s and events 20
				// ms apart the event at 20 ms is dropped and the one at 40 ms is delivered.
				updateTimer.update();

				/* Listeners are only notified once the update interval has elapsed */
				if (updateTimer.getAccumTime().getTimeInSeconds() >= updateIntervalInSeconds) {

					updateTimer.reset();

					// Only the first three values are passed on, unfiltered, as the sensor
					// delivered them.
					notifyAccelerationChanged(sensorEvent.values[0], sensorEvent.values[1], sensorEvent.values[2]);

				}

			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
				/* Do nothing. */
			}

		};
	}

	/**
	 * Notify accelerometer has been changed.
	 * @param x x acceleration
	 * @param y y acceleration
	 * @param z z acceleration
	 */
	final void notifyAccelerationChanged(float x, float y, float z) {
		// Works on a synchronized snapshot, so listeners may add or remove listeners from inside a
		// callback.
		AccelerometerListener[] listeners = toAccelerometerListenerArray();
		for (AccelerometerListener accelerometerListener : listeners)
			accelerometerListener.accelerometerUpdated(x, y, z);
	}

	private synchronized AccelerometerListener[] toAccelerometerListenerArray() {
		AccelerometerListener[] accelerometerListenersArray = new AccelerometerListener[accelerometerListeners.size()];
		return accelerometerListeners.toArray(accelerometerListenersArray);
	}

	/**
	 * Adds an accelerometer listener.
	 * @param accelerometerListener the listener to add
	 */
	public synchronized void addAccelerometerListener(AccelerometerListener accelerometerListener) {
		// Null is rejected; a listener already present by equals is not added again.
		if (accelerometerListener == null)
			throw new NullPointerException("The given listener cannot be null.");
		if (!accelerometerListeners.contains(accelerometerListener))
			accelerometerListeners.add(accelerometerListener);
	}

	/**
	 * Disposes resources.
	 */
	public void end() {

		// Stops the sensor before detaching from the notifier; afterwards init may be called again
		// with any context.
		if (!initialized)
			throw new IllegalStateException("Trying to end a non initialized " + getClass().getName() + " instance.");

		stopListening();

		if (context instanceof ActivityNotifier) {
			((ActivityNotifier) context).removeActivityListener(this);
		} else {
			System.err.println("The given context is not an instance of ActivityNotifier. Sensors might drain the battery.");
		}

		/* Shutdown. */
		context = null;

		initialized = false;

	}

	/**
	 * Returns number of seconds between acceleration updates.
	 * @return number of seconds between acceleration updates
	 */
	public double getUpdateIntervalInSeconds() {
		return updateIntervalInSeconds;
	}

	/**
	 * Initialize the listener for acceleration in a given context.
	 * @param context the context to use
	 */
	public void init(Context context) {

		// The state check precedes the null check, so a second init reports the state error even
		// for a null context.
		if (initialized)
			throw new IllegalStateException("Trying to initialize an already initialized " + getClass().getName() + " instance.");

		if (context == null)
			throw new NullPointerException("The given context cannot be null.");

		this.context = context;

		// This registration is what lets onPause, onStop and onResume reach the instance; with a
		// plain Context nothing stops the sensor automatically, hence the warning.
		if (this.context instanceof ActivityNotifier) {
			((ActivityNotifier) this.context).addActivityListener(this);
		} else {
			System.err.println("The given context is not an instance of ActivityNotifier. Sensors might drain the battery.");
		}

		initialized = true;

	}

	/**
	 * Returns whether instance has been initialized.
	 * @return true instance has been initialized
	 */
	public boolean isInitialized() {
		return initialized;
	}

	public boolean isListening() {
		if (!initialized)
			throw new IllegalStateException("The instance has not been initialized yet.");
		return running;
	}

	/**
	 * Indicates if acceleration is supported or not.
	 * @return true if there is a context and it offers an accelerometer sensor
	 */
	public boolean isSupported() {
		if (!initialized)
			throw new IllegalStateException("The instance has not been initialized yet.");
		// The first call queries the sensor service and caches the answer; later calls, including
		// after setContext, return the cached value.
		if (supported == null) {
			if (context != null) {
				sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
				supported = sensors.size() > 0;
			} else {
				supported = Boolean.FALSE;
			}
		}
		return supported;
	}

	@Override
	public void onPause() {

		super.onPause();

		// Lifecycle callbacks are ignored before init or after end, so a late callback never
		// throws.
		if (initialized)
			stopListening();

	}

	@Override
	public void onResume() {

		super.onResume();

		// Re-registers on every resume while initialized, even if a caller had stopped listening
		// before the pause.
		if (initialized)
			startListening();

	}

	@Override
	public void onStop() {

		super.onStop();

		if (initialized)
			stopListening();

	}

	public synchronized void removeAccelerometerListener(AccelerometerListener accelerometerListener) {
		accelerometerListeners.remove(accelerometerListener);
	}

	public synchronized void removeAllAccelerometerListeners() {
		accelerometerListeners.clear();
	}

	public void setContext(Context context) {

		if (!initialized)
			throw new IllegalStateException("The instance has not been initialized yet.");

		if (context == null)
			throw new NullPointerException("The given context cannot be null.");

		// The old notifier is left before the new one is joined, so the instance is registered
		// with at most one notifier through this path; the first warning refers to the old
		// context.
		if (this.context instanceof ActivityNotifier) {
			((ActivityNotifier) this.context).removeActivityListener(this);
		} else {
			System.err.println("The given context is not an instance of ActivityNotifier. Sensors might drain the battery.");
		}

		this.context = context;

		if (this.context instanceof ActivityNotifier) {
			((ActivityNotifier) this.context).addActivityListener(this);
		} else {
			System.err.println("The given context is not an instance of ActivityNotifier. Sensors might drain the battery.");
		}

	}

	/**
	 * Sets between how many seconds acceleration updates.
	 * @param updateIntervalInSeconds number of seconds between acceleration updates
	 */
	public void setUpdateIntervalInSeconds(double updateIntervalInSeconds) {
		this.updateIntervalInSeconds = updateIntervalInSeconds;
	}

	/**
	 * Start acceleration listener.
	 */
	public void startListening() {
		if (!initialized)
			throw new IllegalStateException("The instance has not been initialized yet.");
		// Resetting the timer makes the first notification wait a full interval after
		// registration.
		updateTimer.reset();
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// The first accelerometer listed is used; with none, nothing is registered and running
		// keeps its earlier value.
		if (sensors.size() > 0) {
			sensor = sensors.get(0);
			running = sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * Stop acceleration listener.
	 */
	public void stopListening() {

		if (!initialized)
			throw new IllegalStateException("The instance has not been initialized yet.");

		// running is cleared before unregistering; this unregisterListener form removes the
		// listener from every sensor, and sensorManager is still null only if neither
		// startListening nor isSupported has run. Exceptions from unregistering are discarded.
		running = false;
		try {
			if (sensorManager != null && sensorEventListener != null) {
				sensorManager.unregisterListener(sensorEventListener);
			}
		} catch (Exception e) {
		}
	}
}
