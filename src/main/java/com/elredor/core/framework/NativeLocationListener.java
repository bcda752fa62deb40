/*
 * Adapts Android location callbacks for native code. Fixes, provider loss and status changes are
 * each wrapped in a runnable and queued through processEvent. A count of enabled providers decides
 * when to report that positioning is disabled.
 */
package com.elredor.core.framework;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

public class NativeLocationListener implements LocationListener {

  // ************************************************************************
  // MEMBERS
  // ************************************************************************

  private int enabledProviders = 2;

  // ************************************************************************
  // NATIVE METHODS
  // ************************************************************************

  final native void nativeLocationFailed(int code, String message);

  final native void nativeLocationUpdated(double longitude, double latitude, double altitude, long time, double speed, double accuracy);

  // ************************************************************************
  // IMPLEMENTATION METHODS
  // ************************************************************************

  private void notifyNativeLocationUpdate(Location location) {
    // The fix is queued even when it is null; LocationUpdateRunnable drops null fixes when it
    // runs.
    NativeApplication.getInstance().processEvent(new LocationUpdateRunnable(NativeLocationListener.this, location));
  }

  @Override
  public void onLocationChanged(Location location) {
    notifyNativeLocationUpdate(location);
  }

  @Override
  public void onProviderDisabled(String provider) {
    // if the provider is disabled, can't get the position.
    enabledProviders--;

    // The count starts at 2, so with no enable in between, the failure is reported on the second
    // disable. For example, 2 to 1 to 0 queues GpsDisabledRunnable once, and a further disable
    // reaches -1 with no report.
    if (enabledProviders == 0)
      NativeApplication.getInstance().processEvent(new GpsDisabledRunnable(NativeLocationListener.this));
  }

  @Override
  public void onProviderEnabled(String provider) {
    // No upper limit is enforced, so repeated enables can push the count above its starting value
    // of 2.
    enabledProviders++;
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
    // Out of service reports code 0 and temporarily unavailable reports code 1; an available
    // status queues nothing.
    if (status == LocationProvider.OUT_OF_SERVICE) {
      NativeApplication.getInstance().processEvent(new OutOfServiceRunnable(NativeLocationListener.this));
    } else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
      NativeApplication.getInstance().processEvent(new TemporarilyUnavailableRunnable(NativeLocationListener.this));
    }
  }
}
