package com.elredor.core.framework;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Shared by the dialog's buttons. Only the negative button marks the result cancelled, and the
 * positive and neutral buttons both report the text as accepted.
 */
class TextDialogClickListener implements DialogInterface.OnClickListener {

  final NativeTextDialogManager manager;
  final long callbackPointer;
  final EditText editText;

  TextDialogClickListener(NativeTextDialogManager manager, long callbackPointer, EditText editText) {
    this.manager = manager;
    this.callbackPointer = callbackPointer;
    this.editText = editText;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The text is read now, on the UI thread; the cancel button reports it too, with cancelled
    // set.
    boolean cancelled = which == DialogInterface.BUTTON_NEGATIVE;

    // A zero pointer means no native receiver, so the close is dropped instead of queued.
    if (callbackPointer != 0)
      NativeApplication.getInstance().processEvent(new TextDialogFinishedEvent(TextDialogClickListener.this, editText.getText().toString(), cancelled));
  }
}
