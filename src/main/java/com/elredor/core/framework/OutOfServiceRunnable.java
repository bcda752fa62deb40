/*
 * Queued job that reports a location failure with code 0 and the message "Out of service" to
 * native code.
 */
package com.elredor.core.framework;

class OutOfServiceRunnable implements Runnable {
  
  final NativeLocationListener listener;

  OutOfServiceRunnable(NativeLocationListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.nativeLocationFailed(0, "Out of service");
  }

}
