/*
 * Forwards rotation angles to the engine by wrapping them in a RotationUpdateRunnable and handing
 * it to NativeApplication.processEvent; integer rotation updates are ignored.
 */
package com.elredor.core.framework;

import com.elredor.core.util.RotationListener;

public class NativeRotationListener implements RotationListener {

  // ************************************************************************
  // NATIVE RotationListener METHODS
  // ************************************************************************

  native void nativeRotationChanged(float pitch, float roll, float azimuth);

  // ************************************************************************
  // IMPLEMENTATION METHODS
  // ************************************************************************

  @Override
  public void rotationChanged(float pitch, float roll, float azimuth) {
    // Nothing native is called at this point; the call happens whenever processEvent runs the
    // Runnable.
    NativeApplication.getInstance().processEvent(new RotationUpdateRunnable(NativeRotationListener.this, pitch, roll, azimuth));
  }

  @Override
  public void rotationChanged(int rotation) {
    // The engine takes the rotation as angles only.
  }
}
