// Stand-in for Play services' com.google.android.gms.games.Games: the screens are Intents with the games
// actions, and an unlock succeeds (status 0) on a connected client and needs sign-in (status 4) otherwise.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

/**
 * Answers in-process with no games service, unlike Play services: the id given to an unlock is
 * never recorded or sent anywhere.
 */
public final class Games {

	public static final Api<?> API = new Api<Object>();
	public static final Scope SCOPE_GAMES = new Scope();
	public static final com.google.android.gms.games.achievement.Achievements Achievements = new LocalAchievements();
	public static final com.google.android.gms.games.leaderboard.Leaderboards Leaderboards = new LocalLeaderboards();

	private Games() {
	}

	private static final class LocalAchievements implements com.google.android.gms.games.achievement.Achievements {
		@Override
		public Intent getAchievementsIntent(GoogleApiClient apiClient) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}

		@Override
		public void unlock(GoogleApiClient apiClient, String id) {
			unlockImmediate(apiClient, id);
		}

		@Override
		public PendingResult<UpdateAchievementResult> unlockImmediate(final GoogleApiClient apiClient, String id) {
			return new PendingResult<UpdateAchievementResult>() {
				@Override
				public void setResultCallback(ResultCallback<UpdateAchievementResult> callback) {
					// The callback runs at once on the calling thread, unlike Play services, which
					// delivers the unlock result asynchronously.
					final Status status = new Status(apiClient != null && apiClient.isConnected() ? 0 : 4);
					callback.onResult(new UpdateAchievementResult() {
						@Override
						public Status getStatus() {
							return status;
						}
					});
				}
			};
		}
	}

	private static final class LocalLeaderboards implements com.google.android.gms.games.leaderboard.Leaderboards {
		@Override
		public Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}

		@Override
		public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
		}
	}
}
