/*
 * Carries the arguments of one createAlertDialogAndShow call to the UI thread, where run builds
 * the dialog through the manager and shows it.
 */
package com.elredor.core.framework;

import android.app.AlertDialog;

class ShowDialogRunnable implements Runnable {

  final NativeAlertDialogManager manager;
  final long nativeObjectPointer;
  final String title;
  final String message;
  final String cancelButtonText;
  final String[] otherButtonsText;

  ShowDialogRunnable(NativeAlertDialogManager manager, long nativeObjectPointer, String title, String message, String cancelButtonText, String[] otherButtonsText) {
    this.manager = manager;
    this.nativeObjectPointer = nativeObjectPointer;
    this.title = title;
    this.message = message;
    this.cancelButtonText = cancelButtonText;
    this.otherButtonsText = otherButtonsText;
  }

  @Override
  public void run() {
    // No custom view is passed, so these dialogs show only a title, a message and buttons. Their
    // clicks report to nativeObjectPointer.
    AlertDialog alertDialog = manager.innerCreateAlertDialog(nativeObjectPointer, title, message, cancelButtonText, otherButtonsText, null);

    alertDialog.show();
  }
}
