/*
 * Builds and shows non-cancelable alert dialogs for native code. createAlertDialogAndShow needs a
 * prior init call. It hands a ShowDialogRunnable to the UI thread, which calls
 * innerCreateAlertDialog and shows the result. All buttons of one dialog share a
 * ButtonClickListener bound to the caller's native object pointer, and that listener reports
 * clicks back through nativeMessageBoxButtonClicked. init and end toggle one flag and must
 * alternate.
 */
package com.elredor.core.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.view.View;

public class NativeAlertDialogManager {

  /**
   * Set by init and cleared by end. Calling either one twice in a row throws
   * IllegalStateException.
   */
  private boolean initialized = false;

  // ************************************************************************
  // NATIVE METHODS
  // ************************************************************************

  native void nativeMessageBoxButtonClicked(long nativeObjectPointer, int buttonIndex, boolean cancelled);

  // ************************************************************************
  // METHODS
  // ************************************************************************

  final AlertDialog innerCreateAlertDialog(final long nativeObjectPointer, final String title, final String message, final String cancelButtonText, final String[] otherButtonsText,
      final View view) {

    // The builder uses the activity currently held by NativeApplication, so that activity must
    // exist when this runs.
    Activity activity = NativeApplication.getInstance().getActivity();

    AlertDialog alertDialog;

    Builder builder = new Builder(activity);

    alertDialog = builder.create();

    // Because the dialog is not cancelable, it can only be closed by a button click, and every
    // button click reaches native code.
    alertDialog.setCancelable(false);
    alertDialog.setTitle(title);
    alertDialog.setMessage(message);

    final ButtonClickListener buttonClickListener = new ButtonClickListener(NativeAlertDialogManager.this, nativeObjectPointer);

    // The cancel text always goes on the negative button. Extra texts fill neutral and then
    // positive, so only the first two are used; for example {"Retry", "OK"} makes Retry index 1
    // and OK index 2.
    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelButtonText, buttonClickListener);

    if (otherButtonsText != null && otherButtonsText.length > 0)
      alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, otherButtonsText[0], buttonClickListener);

    if (otherButtonsText != null && otherButtonsText.length > 1)
      alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, otherButtonsText[1], buttonClickListener);

    if (view != null)
      alertDialog.setView(view);

    return alertDialog;
  }

  public void createAlertDialogAndShow(final long nativeObjectPointer, final String title, final String message, final String cancelButtonText, final String[] otherButtonsText) {
    if (!initialized)
      throw new IllegalStateException("The instance has not been initialized yet.");

    // runOnUiThread runs the job at once when already on the UI thread and posts it otherwise, so
    // dialogs are always built and shown there.
    NativeApplication.getInstance().getActivity().runOnUiThread(new ShowDialogRunnable(NativeAlertDialogManager.this, nativeObjectPointer, title, message, cancelButtonText, otherButtonsText));
  }

  public void end() {
    if (!initialized)
      throw new IllegalStateException("Trying to end a non initialized " + getClass().getName() + " instance.");

    initialized = false;
  }

  public void init(Activity activity) {
    if (initialized)
      throw new IllegalStateException("Trying to initialize an already initialized " + getClass().getName() + " instance.");

    // The activity is only checked, never stored; dialogs later use the activity held by
    // NativeApplication.
    if (activity == null)
      throw new NullPointerException("The given activity cannot be null.");

    initialized = true;
  }

  public boolean isInitialized() {
    return initialized;
  }
}
