/*
 * Receives AccelerometerListener callbacks. Instead of calling native code directly, it wraps each
 * reading in an AccelerometerUpdateRunnable, and processEvent later runs that runnable to invoke
 * the native method.
 */
package com.elredor.core.framework;

import com.elredor.core.util.AccelerometerListener;

public class NativeAccelerometerListener implements AccelerometerListener {

  // ************************************************************************
  // NATIVE AccelerometerListener METHODS
  // ************************************************************************

  native void nativeAccelerometerUpdated(float x, float y, float z);

  // ************************************************************************
  // IMPLEMENTATION METHODS
  // ************************************************************************

  @Override
  public void accelerometerUpdated(float x, float y, float z) {
    // Each call creates a new runnable, so every reading is queued separately and never merged.
    NativeApplication.getInstance().processEvent(new AccelerometerUpdateRunnable(NativeAccelerometerListener.this, x, y, z));
  }
}
