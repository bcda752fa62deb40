// Stand-in for the Facebook SDK 3.x com.facebook.widget.WebDialog: it has no web page to show, so once shown it
// closes and completes with the parameters it was given.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {

	private final Bundle parameters;
	private OnCompleteListener onCompleteListener;

	WebDialog(Context context, String action, Bundle parameters) {
		super(context);
		setTitle(action);
		this.parameters = parameters != null ? parameters : new Bundle();
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		onCompleteListener = listener;
	}

	@Override
	public void show() {
		super.show();
		dismiss();
		if (onCompleteListener != null) onCompleteListener.onComplete(new Bundle(parameters), null);
	}

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class Builder {
		private final Context context;
		private final String action;
		private final Bundle parameters;

		public Builder(Context context, Session session, String action, Bundle parameters) {
			this(context, session.getApplicationId(), action, parameters);
		}

		/**
		 * The application id is not kept; the dialog gets only the context, action and parameters.
		 */
		public Builder(Context context, String applicationId, String action, Bundle parameters) {
			this.context = context;
			this.action = action;
			this.parameters = parameters;
		}

		public WebDialog build() {
			return new WebDialog(context, action, parameters);
		}
	}
}
