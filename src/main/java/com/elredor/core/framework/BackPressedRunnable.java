/*
 * Queued back-key handler that asks native code whether to keep running, and forces the
 * application to finish when the answer is false.
 */
package com.elredor.core.framework;

class BackPressedRunnable implements Runnable {

  final NativeApplicationActivity activity;

  BackPressedRunnable(NativeApplicationActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    boolean keep = NativeApplication.getInstance().nativeBackPressed();

    if (!keep)
      NativeApplication.forceToFinish();
  }
}
