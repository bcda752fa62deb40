/*
 * Builds a vertical layout with a URL label above a Like checkbox. On show, it puts itself into a
 * new dialog and reports the checkbox state to the listener when the dialog is dismissed.
 */
package com.selvinex.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FacebookLikeView extends LinearLayout {

	public interface Listener {
		void facebookLikeResult(boolean like);
	}

	private final Activity activity;
	private final CheckBox likeButton;
	private final TextView urlView;

	public FacebookLikeView(Activity activity) {
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
		urlView = new TextView(activity);
		likeButton = new CheckBox(activity);
		likeButton.setText("Like");
		addView(urlView);
		addView(likeButton);
	}

	// Shows the like button for the URL in a dialog; closing the dialog reports whether it was liked.
	public void show(String urlWithLikeButton, String applicationId, final Listener listener) {
		urlView.setText(urlWithLikeButton);
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(this);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialogInterface) {
				// The state is read at dismiss time, so the final state counts; the checkbox keeps
				// that state for the next show.
				listener.facebookLikeResult(likeButton.isChecked());
			}
		});
		dialog.show();
	}
}
