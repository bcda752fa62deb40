// Stand-in for Play services' com.google.android.gms.common.api.GoogleApiClient: the client the Builder makes is
// a LocalPlayerClient, which connects at once as this device's local player.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public interface GoogleApiClient {

	void connect();

	void disconnect();

	boolean isConnected();

	void unregisterConnectionCallbacks(ConnectionCallbacks listener);

	void unregisterConnectionFailedListener(OnConnectionFailedListener listener);

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	final class Builder {
		private final Context context;
		private final ConnectionCallbacks connectedListener;

		/**
		 * The failure listener is not kept, and addApi and addScope below change nothing, where
		 * the real builder keeps all three.
		 */
		public Builder(Context context, ConnectionCallbacks connectedListener, OnConnectionFailedListener connectionFailedListener) {
			this.context = context;
			this.connectedListener = connectedListener;
		}

		public Builder addApi(Api<?> api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new LocalPlayerClient(context, connectedListener);
		}
	}
}
