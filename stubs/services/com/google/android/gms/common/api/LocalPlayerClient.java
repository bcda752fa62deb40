// Stand-in for Play services: the GoogleApiClient of the stand-in. It connects at once as the local player, whose
// id is made on first use and kept in the stand-in's preferences, and tells its connection callbacks; it never fails.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class LocalPlayerClient implements GoogleApiClient {

	private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
	private final String playerId;
	private boolean connected;

	LocalPlayerClient(Context context, ConnectionCallbacks connectedListener) {
		connectionCallbacks.add(connectedListener);
		SharedPreferences preferences = context.getSharedPreferences("com.google.android.gms.standin", Context.MODE_PRIVATE);
		if (!preferences.contains("player_id")) {
			preferences.edit().putString("player_id", String.valueOf(1000000000L + new Random().nextInt(Integer.MAX_VALUE))).commit();
		}
		playerId = preferences.getString("player_id", null);
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getAccountName() {
		return "player" + playerId + "@localhost";
	}

	/**
	 * Calls onConnected before returning, where Play services connects in the background and calls
	 * back later.
	 */
	@Override
	public void connect() {
		if (connected) return;
		connected = true;
		for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(connectionCallbacks)) {
			callbacks.onConnected(null);
		}
	}

	@Override
	public void disconnect() {
		connected = false;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
		connectionCallbacks.remove(listener);
	}

	@Override
	public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
		// Connections don't fail here, so failure listeners are never kept.
	}
}
