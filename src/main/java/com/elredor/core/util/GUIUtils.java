package com.elredor.core.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * GUI utilities.
 */
public class GUIUtils {

	/**
	 * Creates an alert dialog with up to three buttons: button1 is the positive one, button2 the
	 * negative one and button3 the neutral one. All of them report to the same listener.
	 */
	public static Dialog createAlertDialog(Context ctx, String title, String message, DialogInterface.OnClickListener listener, int buttonCount, String button1, String button2, String button3) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setMessage(message);
		// A buttonCount below 1 gives no buttons, and one above 3 acts as 3. Texts for buttons
		// that are not added are never read.
		if (buttonCount >= 1)
			builder.setPositiveButton(button1, listener);
		if (buttonCount >= 2)
			builder.setNegativeButton(button2, listener);
		if (buttonCount >= 3)
			builder.setNeutralButton(button3, listener);
		return builder.create();
	}

	/**
	 * Removes every view inside the given group, and inside its groups, so nothing keeps a view of it.
	 */
	public static void removeEverything(ViewGroup viewGroup) {
		// This group's children are removed only after the loop, so the indices stay valid while
		// recursing.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			/* Adapter views own their children; they cannot be removed from outside */
			if (child instanceof ViewGroup && !(child instanceof AdapterView))
				removeEverything((ViewGroup) child);
		}
		viewGroup.removeAllViews();
	}

}
