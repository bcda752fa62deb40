// Stand-in for Play services' com.google.android.gms.games.achievement.Achievements.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * Lacks the increment, reveal, set-steps and load calls of Play services' Achievements.
 */
public interface Achievements {

	Intent getAchievementsIntent(GoogleApiClient apiClient);

	void unlock(GoogleApiClient apiClient, String id);

	PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient apiClient, String id);

	interface UpdateAchievementResult extends Result {
	}
}
