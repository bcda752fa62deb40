// Stand-in for Play services' com.google.android.gms.games.leaderboard.Leaderboards.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Lacks Play services' score submitting and loading calls.
 */
public interface Leaderboards {

	Intent getAllLeaderboardsIntent(GoogleApiClient apiClient);

	Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId);
}
