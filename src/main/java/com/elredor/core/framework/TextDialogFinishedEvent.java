/*
 * Carries a text dialog's final text, and whether it was cancelled, to the native manager together
 * with the listener's callback pointer.
 */
package com.elredor.core.framework;

class TextDialogFinishedEvent implements Runnable {

  final TextDialogClickListener listener;
  final String text;
  final boolean cancelled;

  TextDialogFinishedEvent(TextDialogClickListener listener, String text, boolean cancelled) {
    this.listener = listener;
    this.text = text;
    this.cancelled = cancelled;
  }

  @Override
  public void run() {
    listener.manager.nativeTextDialogFinished(listener.callbackPointer, text, cancelled);
  }
}
