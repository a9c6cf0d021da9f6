// Stand-in for Google Play Games' Leaderboards, which no registry here serves: the scores are
// kept by the signed-in client, the best one per leaderboard id.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class Leaderboards {
	public interface LoadPlayerScoreResult {
		/** Null while the player has no score on the leaderboard. */
		LeaderboardScore getScore();
	}

	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
			String leaderboardId, int span, int collection) {
		final Long score = client.leaderboardScores.get(leaderboardId);
		return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
			@Override
			public LeaderboardScore getScore() {
				return score == null ? null : new LeaderboardScore(score);
			}
		});
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		Log.i("Leaderboards", "submitScore " + leaderboardId + " " + score);
		Long best = client.leaderboardScores.get(leaderboardId);
		if (best == null || score > best)
			client.leaderboardScores.put(leaderboardId, score);
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
	}
}
