/*
 * Carries a progress dialog cancel to the native manager, passing the listener's callback pointer
 * when run.
 */
package com.elredor.core.framework;

class ProgressDialogCancelEvent implements Runnable {

  final ProgressDialogCancelListener listener;

  ProgressDialogCancelEvent(ProgressDialogCancelListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.manager.nativeProgressDialogCancelled(listener.callbackPointer);
  }
}
