// Stand-in for Play services' com.google.android.gms.plus.PlusShare: builds a plain send Intent with the text and
// the content URL.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {

	private PlusShare() {
	}

	public static class Builder {
		private final Intent intent = new Intent(Intent.ACTION_SEND);

		/**
		 * Ignores the activity, which Play services uses.
		 */
		public Builder(Activity launchingActivity) {
		}

		public Builder setType(String mimeType) {
			intent.setType(mimeType);
			return this;
		}

		public Builder setText(CharSequence text) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setContentUrl(Uri uri) {
			intent.putExtra("com.google.android.apps.plus.CONTENT_URL", uri);
			return this;
		}

		public Intent getIntent() {
			return intent;
		}
	}
}
