// Stand-in for Play services' com.google.android.gms.common.ConnectionResult: a failed connection's code. The
// stand-in has no resolution screens, so a resolution can't be started.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {

	public static final int SIGN_IN_REQUIRED = 4;
	public static final int RESOLUTION_REQUIRED = 6;

	private final int statusCode;

	public ConnectionResult(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getErrorCode() {
		return statusCode;
	}

	/**
	 * Always throws; Play services starts any resolution it has.
	 */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		throw new IntentSender.SendIntentException("No resolution for connection result " + statusCode);
	}
}
