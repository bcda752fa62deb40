/*
 * Queued job that reports a location failure with code 0 and the message "GPS Disabled" to native
 * code.
 */
package com.elredor.core.framework;

class GpsDisabledRunnable implements Runnable {

  final NativeLocationListener listener;

  GpsDisabledRunnable(NativeLocationListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.nativeLocationFailed(0, "GPS Disabled");
  }

}
