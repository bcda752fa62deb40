package com.elredor.core.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

import java.util.HashMap;

/**
 * Text-input dialogs for native code, addressed by the ids newTextDialog returns. Every call but
 * init and isInitialized throws IllegalStateException before init or after end.
 */
public class NativeTextDialogManager {

  private boolean initialized = false;
  private Activity activity = null;
  private int lastDialogId = 0;

  // Read and written on the UI thread only; every call posts its work there in call order.
  private final HashMap<Integer, AlertDialog> dialogs = new HashMap<Integer, AlertDialog>();

  // ************************************************************************
  // NATIVE METHODS
  // ************************************************************************

  native void nativeTextDialogFinished(long callbackPointer, String text, boolean cancelled);

  // ************************************************************************
  // METHODS
  // ************************************************************************

  private void runOnUiThread(Runnable runnable) {
    if (!initialized)
      throw new IllegalStateException("The instance has not been initialized yet.");

    // Posted work runs in call order on the UI thread, so a call made right after newTextDialog
    // finds the dialog already in the map.
    activity.runOnUiThread(runnable);
  }

  final AlertDialog innerCreateTextDialog(final Activity dialogActivity, final long callbackPointer, final String title, final String text, final String okButtonTitle,
      final String cancelButtonTitle, final String initialText, final int inputMaxWidth, final int inputMaxHeight, final boolean isEditBox) {

    // inputMaxWidth limits the number of characters; an edit box spans several lines, up to
    // inputMaxHeight, while a plain text field keeps one line. A limit of 0 or less means none.
    final EditText editText = new EditText(dialogActivity);
    if (inputMaxWidth > 0)
      editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(inputMaxWidth) });
    if (isEditBox) {
      editText.setSingleLine(false);
      if (inputMaxHeight > 0)
        editText.setMaxLines(inputMaxHeight);
    } else {
      editText.setSingleLine(true);
    }
    if (initialText != null) {
      editText.setText(initialText);
      // The caret goes after the initial text, so typing continues it.
      editText.setSelection(editText.getText().length());
    }

    AlertDialog alertDialog = new AlertDialog.Builder(dialogActivity).create();

    // Not cancelable, so the dialog closes only through its buttons and every close is reported.
    alertDialog.setCancelable(false);
    alertDialog.setTitle(title);
    alertDialog.setMessage(text);
    alertDialog.setView(editText);

    // Both buttons share one listener that holds the edit text and callbackPointer, so either
    // button ends in the same callback.
    final TextDialogClickListener clickListener = new TextDialogClickListener(NativeTextDialogManager.this, callbackPointer, editText);
    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, okButtonTitle, clickListener);
    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelButtonTitle, clickListener);

    return alertDialog;
  }

  public void end() {
    if (!initialized)
      throw new IllegalStateException("Trying to end a non initialized " + getClass().getName() + " instance.");

    // Dialogs still open are dismissed so they do not outlive the activity.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        for (AlertDialog dialog : dialogs.values())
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
        // Ids must come from newTextDialog and not be released yet. Hiding keeps the dialog, so
        // show can bring it back.
        dialogs.get(id).hide();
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
   * The id is given at once; the dialog itself is built on the UI thread.
   */
  public int newTextDialog(final long callbackPointer, final String title, final String text, final String okButtonTitle, final String cancelButtonTitle,
      final String initialText, final int inputMaxWidth, final int inputMaxHeight, final boolean isEditBox) {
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
        dialogs.put(id, innerCreateTextDialog(dialogActivity, callbackPointer, title, text, okButtonTitle, cancelButtonTitle, initialText, inputMaxWidth, inputMaxHeight, isEditBox));
      }
    });
    return id;
  }

  public void releaseTextDialog(final int id) {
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

  public void show(final int id) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        dialogs.get(id).show();
      }
    });
  }
}
