/*
 * Delayed job that hides the system bars again by calling dimAndroidToolbar on the activity held
 * by the listener that scheduled it.
 */
package com.elredor.core.framework;

class ToolbarDimRunnable implements Runnable {
  
  final SystemUiVisibilityListener listener;

  ToolbarDimRunnable(SystemUiVisibilityListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.activity.dimAndroidToolbar();
  }
  
}
