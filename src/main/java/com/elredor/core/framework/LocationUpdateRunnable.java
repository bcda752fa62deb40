/*
 * Queued job that passes one Location fix to native code as longitude, latitude, altitude, time,
 * speed and accuracy.
 */
package com.elredor.core.framework;

import android.location.Location;

class LocationUpdateRunnable implements Runnable {

  final NativeLocationListener listener;
  final Location location;

  LocationUpdateRunnable(NativeLocationListener listener, Location location) {
    this.listener = listener;
    this.location = location;
  }

  @Override
  public void run() {
    // A null location is dropped and not passed on. Note that longitude comes before latitude in
    // the native argument order.
    if (location != null)
      listener.nativeLocationUpdated(location.getLongitude(), location.getLatitude(), location.getAltitude(), location.getTime(), location.getSpeed(), location.getAccuracy());
  }
}
