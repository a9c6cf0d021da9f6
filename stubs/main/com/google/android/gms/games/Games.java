// Stand-in for Google Play Games services, which no registry here serves: one local player,
// leaderboards kept in memory by the client, achievements written to the log.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
	public static final Object API = "Games.API";
	public static final Object SCOPE_GAMES = "https://www.googleapis.com/auth/games";

	public static final Players Players = new Players();
	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Achievements Achievements = new Achievements();

	public static final class GamesOptions {
		public static Builder builder() {
			return new Builder();
		}

		public static final class Builder {
			/**
			 * Ignores both arguments, unlike Play Games, which shows a connecting popup at that
			 * gravity.
			 */
			public Builder setShowConnectingPopup(boolean show, int gravity) {
				return this;
			}

			public GamesOptions build() {
				return new GamesOptions();
			}
		}
	}

	public static final class Players {
		public String getCurrentPlayerId(GoogleApiClient client) {
			return client.isConnected() ? GoogleApiClient.LOCAL_PLAYER_ID : null;
		}
	}

	public static final class Achievements {
		/**
		 * Only logs, unlike Play Games, which unlocks the achievement on its service.
		 */
		public void unlock(GoogleApiClient client, String id) {
			Log.i("Achievements", "unlock " + id);
		}

		public void setSteps(GoogleApiClient client, String id, int steps) {
			Log.i("Achievements", "setSteps " + id + " " + steps);
		}

		public Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}
	}
}
