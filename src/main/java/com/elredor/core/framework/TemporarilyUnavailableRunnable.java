/*
 * Queued job that reports a location failure with code 1 and the message "Temporarily unavailable"
 * to native code; code 1 sets it apart from the code-0 failures.
 */
package com.elredor.core.framework;

class TemporarilyUnavailableRunnable implements Runnable {

  final NativeLocationListener listener;

  TemporarilyUnavailableRunnable(NativeLocationListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.nativeLocationFailed(1, "Temporarily unavailable");
  }
}
