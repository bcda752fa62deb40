/*
 * Forwards fixes, provider toggles and status changes from the GPS and network providers to its
 * own listeners. It requests updates only between onResume and the next onPause or onStop. init
 * registers it with the activity when that activity is an ActivityNotifier and otherwise prints a
 * warning. One inner listener receives from the platform, and the listener list is copied under
 * the lock before each dispatch.
 */
package com.elredor.core.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Hands the fixes and provider events of the GPS and network providers to its listeners.
 * <p>
 * Updates are asked for while the activity is resumed and stopped when it pauses or stops, so the
 * activity must be an {@link ActivityNotifier}.
 */
public class LocationManager extends ActivityAdapter {

	/**
	 * Both are tried in this order; startUpdates skips a provider the device does not have.
	 */
	private static final String[] PROVIDERS = { android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER };

	private ArrayList<LocationListener> locationListeners = new ArrayList<LocationListener>();
	/**
	 * Empty at first, so every provider counts as enabled until a disable is reported; it turns
	 * repeated reports into one notification per real change.
	 */
	private HashSet<String> disabledProviders = new HashSet<String>();
	private android.location.LocationManager locationManager = null;
	private Activity activity = null;
	private boolean initialized = false;
	private boolean running = false;

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			for (LocationListener listener : toLocationListenerArray()) listener.onLocationChanged(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
			// For example, two disable reports for gps notify the listeners once, since add
			// returns false the second time; a later enable removes it and notifies once.
			if (disabledProviders.add(provider)) for (LocationListener listener : toLocationListenerArray()) listener.onProviderDisabled(provider);
		}

		@Override
		public void onProviderEnabled(String provider) {
			if (disabledProviders.remove(provider)) for (LocationListener listener : toLocationListenerArray()) listener.onProviderEnabled(provider);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			for (LocationListener listener : toLocationListenerArray()) listener.onStatusChanged(provider, status, extras);
		}
	};

	/**
	 * Copied under the lock so a dispatch loop runs without holding it while listeners are added
	 * or removed from other threads.
	 */
	private synchronized LocationListener[] toLocationListenerArray() {
		LocationListener[] result = new LocationListener[locationListeners.size()];
		return locationListeners.toArray(result);
	}

	public synchronized void addLocationListener(LocationListener locationListener) {
		if (locationListener==null) throw new NullPointerException("The given listener cannot be null.");
		// A listener already in the list is not added twice, so it gets each event once.
		if (!locationListeners.contains(locationListener)) locationListeners.add(locationListener);
	}

	public synchronized void removeLocationListener(LocationListener locationListener) {
		locationListeners.remove(locationListener);
	}

	public void init(Activity activity) {
		if (initialized) throw new IllegalStateException("Trying to initialize an already initialized "+this.getClass().getName()+" instance.");
		if (activity==null) throw new NullPointerException("The given context cannot be null.");
		this.activity = activity;
		if (this.activity instanceof ActivityNotifier) {
			((ActivityNotifier)this.activity).addActivityListener(this);
		}
		else {
			System.err.println("The given context is not an instance of ActivityNotifier. Location updates might drain the battery.");
		}
		initialized = true;
	}

	public void end() {
		if (!initialized) throw new IllegalStateException("Trying to end a non initialized "+this.getClass().getName()+" instance.");
		stopUpdates();
		if (activity instanceof ActivityNotifier) {
			((ActivityNotifier)activity).removeActivityListener(this);
		}
		activity = null;
		initialized = false;
	}

	public void setActivity(Activity activity) {
		if (!initialized) throw new IllegalStateException("The instance has not been initialized yet.");
		if (activity==null) throw new NullPointerException("The given context cannot be null.");
		// Moves the registration from the old activity to the new one so that lifecycle events
		// come only from the current activity; updates already running are left as they are.
		if (this.activity instanceof ActivityNotifier) {
			((ActivityNotifier)this.activity).removeActivityListener(this);
		}
		this.activity = activity;
		if (this.activity instanceof ActivityNotifier) {
			((ActivityNotifier)this.activity).addActivityListener(this);
		}
		else {
			System.err.println("The given context is not an instance of ActivityNotifier. Location updates might drain the battery.");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (initialized) stopUpdates();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The initialized check ignores lifecycle events that reach this manager before init or
		// after end.
		if (initialized) startUpdates();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pause and stop both end updates; stopUpdates returns early once stopped, so the second
		// call is harmless.
		if (initialized) stopUpdates();
	}

	/**
	 * Asks every provider the device has for updates, delivered on the main thread.
	 */
	private void startUpdates() {
		if (running) return;
		locationManager = (android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : PROVIDERS) {
			if (locationManager.getAllProviders().contains(provider)) {
				// Listeners hear of an enabled provider here only if it was last seen disabled,
				// since onProviderEnabled acts only on removal from the set.
				if (locationManager.isProviderEnabled(provider)) locationListener.onProviderEnabled(provider);
				// Zero minimum time and distance ask for every update, and the main looper makes
				// the callbacks run on the main thread.
				locationManager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
				// Set only when some provider exists, so with neither provider present the next
				// resume tries again.
				running = true;
			}
		}
	}

	private void stopUpdates() {
		if (!running) return;
		running = false;
		locationManager.removeUpdates(locationListener);
	}

}
