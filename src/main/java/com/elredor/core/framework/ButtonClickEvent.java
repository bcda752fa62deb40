/*
 * Queued dialog-button event that reports the chosen button index and cancel flag to native code,
 * using the manager and native object pointer held by the listener.
 */
package com.elredor.core.framework;

class ButtonClickEvent implements Runnable {

  final ButtonClickListener listener;
  final int buttonIndex;
  final boolean cancelled;

  ButtonClickEvent(ButtonClickListener listener, int buttonIndex, boolean cancelled) {
    this.listener = listener;
    this.buttonIndex = buttonIndex;
    this.cancelled = cancelled;
  }

  @Override
  public void run() {
    listener.manager.nativeMessageBoxButtonClicked(listener.nativeObjectPointer, buttonIndex, cancelled);
  }
}
