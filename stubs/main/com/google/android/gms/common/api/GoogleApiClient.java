// Stand-in for Google Play services' GoogleApiClient, which no registry here serves. Signing in
// is the service's part: connect() signs in one local player and, a moment later as the service
// answers, reports onConnected on the main thread. It never fails a connection by itself. The
// player's leaderboard scores live here.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle bundle);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final String LOCAL_PLAYER_ID = "local-player";

	/** Best score per leaderboard id. */
	public final Map<String, Long> leaderboardScores = new HashMap<String, Long>();
	private final ConnectionCallbacks callbacks;
	private boolean connected = false;

	GoogleApiClient(ConnectionCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	public void connect() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				connected = true;
				callbacks.onConnected(null);
			}
		}, 100);
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public static class Builder {
		private final ConnectionCallbacks callbacks;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			this.callbacks = callbacks;
		}

		public Builder addApi(Object api, Object options) {
			return this;
		}

		public Builder addScope(Object scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(callbacks);
		}
	}
}
