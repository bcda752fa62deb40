package com.elredor.core.framework;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.HashMap;

/**
 * Progress dialogs for native code, addressed by the ids newProgressDialog returns. Every call but
 * init and isInitialized throws IllegalStateException before init or after end.
 */
public class NativeProgressDialogManager {

  private boolean initialized = false;
  private Activity activity = null;
  private int lastDialogId = 0;

  // Read and written on the UI thread only; every call posts its work there in call order.
  private final HashMap<Integer, ProgressDialog> dialogs = new HashMap<Integer, ProgressDialog>();

  // ************************************************************************
  // NATIVE METHODS
  // ************************************************************************

  native void nativeProgressDialogCancelled(long callbackPointer);

  // ************************************************************************
  // METHODS
  // ************************************************************************

  private void runOnUiThread(Runnable runnable) {
    if (!initialized)
      throw new IllegalStateException("The instance has not been initialized yet.");

    // Posted work runs in call order on the UI thread, so a call made right after
    // newProgressDialog finds the dialog already in the map.
    activity.runOnUiThread(runnable);
  }

  public void end() {
    if (!initialized)
      throw new IllegalStateException("Trying to end a non initialized " + getClass().getName() + " instance.");

    // Dialogs still open are dismissed so they do not outlive the activity.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        for (ProgressDialog dialog : dialogs.values())
          dialog.dismiss();
        dialogs.clear();
      }
    });
    // The dismissal is already queued on the activity, so clearing the activity here does not stop
    // it.
    activity = null;
    initialized = false;
  }

  public void hide(final int id) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Ids must come from newProgressDialog and not be released yet. Hiding keeps the dialog,
        // so show can bring it back.
        dialogs.get(id).hide();
      }
    });
  }

  public void incrementProgress(final int dialogId, final int incrementValue) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        dialogs.get(dialogId).incrementProgressBy(incrementValue);
      }
    });
  }

  public void init(Activity activity) {
    if (initialized)
      throw new IllegalStateException("Trying to initialize an already initialized " + getClass().getName() + " instance.");

    if (activity == null)
      throw new NullPointerException("The given activity cannot be null.");

    this.activity = activity;
    initialized = true;
  }

  public boolean isInitialized() {
    return initialized;
  }

  /**
   * The id is given at once; the dialog itself is built on the UI thread, a horizontal bar that
   * is not cancelable until setCancelable says so.
   */
  public int newProgressDialog() {
    final int id;
    synchronized (this) {
      // Synchronized so that ids taken from several threads stay distinct. They start at 1 and
      // grow by one per dialog.
      id = ++lastDialogId;
    }
    // Captured now, so a later setActivity or end does not change which activity the dialog is
    // built on.
    final Activity dialogActivity = activity;
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ProgressDialog dialog = new ProgressDialog(dialogActivity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        // Created at once, so the other calls act on its progress bar before it is shown; an
        // empty message keeps the message view, which a dialog created without one drops.
        dialog.setMessage("");
        dialog.create();
        dialogs.put(id, dialog);
      }
    });
    return id;
  }

  public void releaseProgressDialog(final int id) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Removed and dismissed together, so a released id cannot be shown again.
        dialogs.remove(id).dismiss();
      }
    });
  }

  public void setActivity(Activity activity) {
    if (!initialized)
      throw new IllegalStateException("The instance has not been initialized yet.");

    if (activity == null)
      throw new NullPointerException("The given activity cannot be null.");

    // Dialogs built before keep the activity they were built with.
    this.activity = activity;
  }

  /**
   * A cancel by the user (back key or a touch outside) reaches the engine with callbackPointer.
   */
  public void setCancelable(final int dialogId, final boolean cancelable, final long callbackPointer) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ProgressDialog dialog = dialogs.get(dialogId);
        dialog.setCancelable(cancelable);
        // When the dialog is not cancelable, the listener is removed and no cancel is reported.
        dialog.setOnCancelListener(cancelable ? new ProgressDialogCancelListener(NativeProgressDialogManager.this, callbackPointer) : null);
      }
    });
  }

  public void setIndeterminate(final int dialogId, final boolean indeterminate) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        dialogs.get(dialogId).setIndeterminate(indeterminate);
      }
    });
  }

  public void setMax(final int dialogId, final int max) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        dialogs.get(dialogId).setMax(max);
      }
    });
  }

  public void setMessage(final int dialogId, final String message) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        dialogs.get(dialogId).setMessage(message);
      }
    });
  }

  public void setProgress(final int dialogId, final int progress) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // ProgressDialog ignores setProgress until it is shown, so the value is set as a step
        // from the bar's current one.
        ProgressDialog dialog = dialogs.get(dialogId);
        // For example, with the bar at 30 a call with 75 steps it by 45, and a lower value gives a
        // negative step.
        dialog.incrementProgressBy(progress - dialog.getProgress());
      }
    });
  }

  public void show(final int id) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        dialogs.get(id).show();
      }
    });
  }
}
