package com.elredor.core.framework;

import android.content.DialogInterface;

/**
 * Holds the pointer that a cancel is reported with. The event hands it on unchanged to the manager
 * when it runs.
 */
class ProgressDialogCancelListener implements DialogInterface.OnCancelListener {

  final NativeProgressDialogManager manager;
  final long callbackPointer;

  ProgressDialogCancelListener(NativeProgressDialogManager manager, long callbackPointer) {
    this.manager = manager;
    this.callbackPointer = callbackPointer;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // A zero pointer means no native receiver, so the cancel is dropped instead of queued.
    if (callbackPointer != 0)
      NativeApplication.getInstance().processEvent(new ProgressDialogCancelEvent(ProgressDialogCancelListener.this));
  }
}
