/*
 * Carries one accelerometer reading (x, y, z) so it can be queued through processEvent and later
 * passed to the listener's native method.
 */
package com.elredor.core.framework;

class AccelerometerUpdateRunnable implements Runnable {

  final NativeAccelerometerListener listener;
  final float x;
  final float y;
  final float z;

  AccelerometerUpdateRunnable(NativeAccelerometerListener listener, float x, float y, float z) {
    this.listener = listener;
    this.x = x;
    this.y = y;
    this.z = z;
  }

  @Override
  public void run() {
    listener.nativeAccelerometerUpdated(x, y, z);
  }
}
