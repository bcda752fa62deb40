/*
 * Holds one pitch, roll and azimuth reading and, when run, passes the three to the listener's
 * nativeRotationChanged in that same order.
 */
package com.elredor.core.framework;

class RotationUpdateRunnable implements Runnable {

  final NativeRotationListener listener;
  final float pitch;
  final float roll;
  final float azimuth;

  RotationUpdateRunnable(NativeRotationListener listener, float pitch, float roll, float azimuth) {
    this.listener = listener;
    this.pitch = pitch;
    this.roll = roll;
    this.azimuth = azimuth;
  }

  @Override
  public void run() {
    listener.nativeRotationChanged(pitch, roll, azimuth);
  }
}
