/*
 * Turns Android dialog button clicks into native button indices and queues a ButtonClickEvent for
 * the native dialog object the listener was built for.
 */
package com.elredor.core.framework;

import android.content.DialogInterface;

class ButtonClickListener implements DialogInterface.OnClickListener {

  final NativeAlertDialogManager manager;
  final long nativeObjectPointer;

  ButtonClickListener(NativeAlertDialogManager manager, long nativeObjectPointer) {
    this.manager = manager;
    this.nativeObjectPointer = nativeObjectPointer;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Negative (cancel) gives index 0 and cancelled; neutral gives 1; positive gives 2. Any other
    // value keeps index 0 but is not marked cancelled.
    boolean cancelled = true;
    int button = 0;
    switch (which) {
    case DialogInterface.BUTTON_POSITIVE:
      button = 2;
      cancelled = false;
      break;
    case DialogInterface.BUTTON_NEGATIVE:
      button = 0;
      cancelled = true;
      break;
    case DialogInterface.BUTTON_NEUTRAL:
      button = 1;
      cancelled = false;
      break;
    default:
      cancelled = false;
      break;
    }

    // A zero pointer means there is no native object to notify, so the click is dropped.
    if (nativeObjectPointer != 0)
      NativeApplication.getInstance().processEvent(new ButtonClickEvent(ButtonClickListener.this, button, cancelled));
  }
}
