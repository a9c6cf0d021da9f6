/*
 * Hosts the libGDX game on Android and connects it to Google Play Games and Firebase Analytics
 * through the IActivityRequestHandler calls the game makes. Sign-in follows the activity
 * lifecycle. onStart connects unless a stored sign-out preference calls for the explicit sign-in
 * button, and a failed connection goes either to a resolution activity or to that button.
 * onConnected switches the game to the player's id and starts a timed chain of leaderboard reads
 * that feeds saved stats back into the game. The submit methods push achievement steps and
 * leaderboard scores only while connected, and signInRequired together with inMainMenu decides
 * whether the sign-in button is visible.
 */
package com.telsatra.spectrumtunnel;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class AndroidLauncher extends AndroidApplication implements IActivityRequestHandler,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	private GoogleApiClient mGoogleApiClient;
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Set whenever a connection attempt ends in the explicit sign-in button, and cleared in
	 * onConnected; the button is shown only while this flag and inMainMenu are both true.
	 */
	private boolean signInRequired = false;
	/**
	 * Written on the UI thread by logAnalyticsCurrentScreen, so createSignInButton can choose the
	 * button's visibility when it first inflates it.
	 */
	private boolean inMainMenu = false;
	/**
	 * Inflated lazily, at most once, by createSignInButton and null until sign-in is first needed,
	 * which is why the screen-change code checks it for null.
	 */
	SignInButton signInButtonView = null;

	/**
	 * Request codes that let onActivityResult tell a sign-in resolution apart from a return from
	 * the leaderboard or achievement screens.
	 */
	final int GPLAY_RESOLVE = 20;
	final int GPLAY_SHOW_ACH_OR_LEAD = 21;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.numSamples = 2;
		config.hideStatusBar = true;
		config.useWakelock = true;
		config.useImmersiveMode = true;

		// Shows the services' own connecting popup at the top of the screen while the client
		// connects.
		Games.GamesOptions apiOptions = Games.GamesOptions.builder()
				.setShowConnectingPopup(true, Gravity.TOP)
				.build();

		// The activity is both the connection listener and the failure listener, so the outcome of
		// each connect() call arrives in onConnected or onConnectionFailed.
		mGoogleApiClient = new GoogleApiClient.Builder(this, this, this)
				.addApi(Games.API, apiOptions).addScope(Games.SCOPE_GAMES).build();

		initialize(new SpectrumTunnel(this), config);

		// Gdx.app is only assigned by initialize, so the preferences must be fetched after it;
		// onStart, which Android calls after onCreate, reads commonPrefs.
		SpectrumTunnel.commonPrefs = Gdx.app.getPreferences("tunnel-racer-common-prefs");
		SpectrumTunnel.userPrefs = Gdx.app.getPreferences("tunnel-racer-anon-prefs");

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	}		

	@Override
	protected void onStart() {
		super.onStart();
		// A stored sign-out choice suppresses the automatic connect, and the player then has to
		// press the sign-in button.
		if (SpectrumTunnel.getPrefsBoolean(SpectrumTunnel.commonPrefs, "user_signout", false)) {
			signInRequired = true;
			createSignInButton();
		} else {
			mGoogleApiClient.connect();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Disconnecting also halts the leaderboard sync chain, because each step checks
		// isConnected before scheduling the next.
		mGoogleApiClient.disconnect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d("AndroidLauncher", "On Google Services connection failed: " + result.getErrorCode());
		// A resolvable failure opens a system activity whose outcome returns to onActivityResult
		// under GPLAY_RESOLVE; if that cannot be launched, or there is no resolution, the sign-in
		// button is used instead.
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(this, GPLAY_RESOLVE);
			} catch (IntentSender.SendIntentException e) {
				signInRequired = true;
				createSignInButton();
			}
		} else {
			signInRequired = true;
			createSignInButton();
		}
	}

	void createSignInButton() {
		// Inflates the layout into the window's root view only once, and later calls just update
		// its visibility; the click handler retries the connection and logs the explicit attempt.
		if (signInButtonView == null) {
			ViewGroup rootGroup = (ViewGroup) getWindow().getDecorView().getRootView();
			View.inflate(this, R.layout.gplay_signin, rootGroup);

			signInButtonView = rootGroup.findViewById(R.id.gplay_signin_button);
			signInButtonView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mGoogleApiClient.connect();
					logAnalytics("gplay_try_expl_signin", null);
				}
			});
		}
		// Kept hidden outside the main menu; logAnalyticsCurrentScreen shows it again when the
		// main menu becomes the current screen.
		if (!inMainMenu)
			signInButtonView.setVisibility(View.GONE);
		else
			signInButtonView.setVisibility(View.VISIBLE);
	}

    @Override
    public void onConnected(@Nullable Bundle bundle) {
		Log.d("AndroidLauncher", "On Google Services connected");
		// signInRequired is only ever set together with a call to createSignInButton, so the
		// button exists whenever this branch runs.
		if (signInRequired) {
			signInButtonView.setVisibility(View.GONE);
			signInRequired = false;
		}
		SpectrumTunnel.setUserSignoutOrCancelledGooglePlay(false);
		Log.d("AndroidLauncher", Games.Players.getCurrentPlayerId(mGoogleApiClient));
		// The game is switched to the signed-in player's id before the sync starts, so the values
		// read from the leaderboards go to that player's data.
		SpectrumTunnel.switchUser(Games.Players.getCurrentPlayerId(mGoogleApiClient));
		syncStatsAndAchievements();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GPLAY_RESOLVE) {
			// The player completed the resolution, so the client connects again; any other result
			// is treated as a cancelled sign-in and reported to the game as one.
			if (resultCode == RESULT_OK) {
				mGoogleApiClient.connect();
			} else {
				SpectrumTunnel.setUserSignoutOrCancelledGooglePlay(true);
				logAnalytics("gplay_dismiss_signin", null);
			}
		} else if (requestCode == GPLAY_SHOW_ACH_OR_LEAD) {
			// This code means the client must reconnect, and here it is handled as a sign-out: the
			// client is dropped, the sign-in button returns and the game moves to the "anon" user.
			if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
				mGoogleApiClient.disconnect();
				signInRequired = true;
				createSignInButton();
				SpectrumTunnel.setUserSignoutOrCancelledGooglePlay(true);
				SpectrumTunnel.switchUser("anon");
				logAnalytics("gplay_signout", null);
			}
		}
	}

	/**
	 * First link of a sync chain. Each step reads the player's own score from one leaderboard,
	 * hands it to the game, then schedules the next step, which runs only if the client is still
	 * connected: starts, hiscore, slowmo, travel, total score, 360s. The delays alternate between
	 * 500 ms and 45 s, so the last read comes about 91.5 s (500+45000+500+45000+500 ms) after
	 * connecting.
	 */
	private void syncNumberOfStarts() {
		Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGoogleApiClient,
				SpectrumTunnel.LEAD_NUMBER_OF_STARTS,
				2,
				1).setResultCallback(
				new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
					@Override
					public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
						// A null score means the player has no entry on this leaderboard, and 0 is
						// passed to the game in that case.
						LeaderboardScore score = loadPlayerScoreResult.getScore();
						SpectrumTunnel.RetrieveNumStarts(score != null ? score.getRawScore() : 0);
						// The Handler posts to the looper of the thread running this callback, and
						// the isConnected check ends the chain after onStop or a sign-out.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mGoogleApiClient.isConnected())
									syncHiscores();
							}
						}, 500);
					}
				});
	}

	private void syncHiscores() {
		Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGoogleApiClient,
				SpectrumTunnel.LEAD_HISCORES,
				2,
				1).setResultCallback(
				new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
					@Override
					public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
						LeaderboardScore score = loadPlayerScoreResult.getScore();
						SpectrumTunnel.RetrieveScore(score != null ? score.getRawScore() : 0);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mGoogleApiClient.isConnected())
									syncTimesInSlowmo();
							}
						}, 45000);
					}
				});
	}

	private void syncTimesInSlowmo() {
		Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGoogleApiClient,
				SpectrumTunnel.LEAD_TIMES_IN_SLOWMO,
				2,
				1).setResultCallback(
				new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
					@Override
					public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
						LeaderboardScore score = loadPlayerScoreResult.getScore();
						SpectrumTunnel.RetrieveNumSlowmo(score != null ? score.getRawScore() : 0);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mGoogleApiClient.isConnected())
									syncTotalTravelled();
							}
						}, 500);
					}
				});
	}

	private void syncTotalTravelled() {
		Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGoogleApiClient,
				SpectrumTunnel.LEAD_TOTAL_TRAVELLED,
				2,
				1).setResultCallback(
				new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
					@Override
					public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
						LeaderboardScore score = loadPlayerScoreResult.getScore();
						SpectrumTunnel.RetrieveTravel(score != null ? score.getRawScore() : 0);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mGoogleApiClient.isConnected())
									syncTotalScore();
							}
						}, 45000);
					}
				});
	}

	private void syncTotalScore() {
		Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGoogleApiClient,
				SpectrumTunnel.LEAD_TOTAL_SCORE,
				2,
				1).setResultCallback(
				new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
					@Override
					public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
						LeaderboardScore score = loadPlayerScoreResult.getScore();
						SpectrumTunnel.RetrieveTotalScore(score != null ? score.getRawScore() : 0);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mGoogleApiClient.isConnected())
									syncNum360();
							}
						}, 500);
					}
				});
	}

	private void syncNum360() {
		Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGoogleApiClient,
				SpectrumTunnel.LEAD_NUMBER_OF_360S,
				2,
				1).setResultCallback(
				new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
					@Override
					public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
						LeaderboardScore score = loadPlayerScoreResult.getScore();
						// Last link of the chain: nothing is scheduled after this read.
						SpectrumTunnel.RetrieveNum360(score != null ? score.getRawScore() : 0);
					}
				});
	}

	/**
	 * Entry point of the leaderboard sync, called from onConnected; it does nothing unless the
	 * client is connected.
	 */
	public void syncStatsAndAchievements() {
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
			syncNumberOfStarts();
	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.d("AndroidLauncher", "On Google Services connection suspended");
	}

	@Override
	public void showLeaderboards() {
		// While disconnected, a request for this screen only starts a connection, so the player
		// has to ask again once it succeeds; the screen's result returns under
		// GPLAY_SHOW_ACH_OR_LEAD.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), GPLAY_SHOW_ACH_OR_LEAD);
			logAnalytics("show_leaderboards", null);
		} else {
			mGoogleApiClient.connect();
		}
	}

	@Override
	public void showAchievements() {
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), GPLAY_SHOW_ACH_OR_LEAD);
			logAnalytics("show_achievements", null);
		} else
			mGoogleApiClient.connect();
	}

	@Override
	public void submitScore(int score) {
		// A zero score is never submitted, and nothing is submitted while disconnected.
		if (score != 0 && mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			Games.Leaderboards.submitScore(mGoogleApiClient, SpectrumTunnel.LEAD_HISCORES, score);
		}
	}

	@Override
	public void submitTravel(int travel) {
		// Each tier gets the distance divided by a further factor of 10 and is skipped when that
		// quotient is 0. For travel 2345 the tiers get novice 2345, beginner 234, advanced 23 and
		// veteran 2, while travel 45 sets only novice 45 and beginner 4.
		if (travel != 0) {
			setStepsForAchievement(SpectrumTunnel.ACH_NOVICE_TRAVELLER, travel);

			if (travel / 10 > 0)
				setStepsForAchievement(SpectrumTunnel.ACH_BEGINNER_TRAVELLER, travel / 10);
			if (travel / 100 > 0)
				setStepsForAchievement(SpectrumTunnel.ACH_ADVANCED_TRAVELLER, travel / 100);
			if (travel / 1000 > 0)
				setStepsForAchievement(SpectrumTunnel.ACH_VETERAN_TRAVELLER, travel / 1000);

			if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
				Games.Leaderboards.submitScore(mGoogleApiClient,
					SpectrumTunnel.LEAD_TOTAL_TRAVELLED, travel);
		}
	}

	@Override
	public void submitTotalScore(int scoreTotal) {
		if (scoreTotal != 0) {
			// Same tiering as submitTravel with one level fewer: scoreTotal 570 sets beginner 570,
			// advanced 57 and veteran 5, while scoreTotal 57 stops after advanced 5.
			setStepsForAchievement(SpectrumTunnel.ACH_BEGINNER, scoreTotal);

			if (scoreTotal/10 > 0)
				setStepsForAchievement(SpectrumTunnel.ACH_ADVANCED, scoreTotal/10);
			if (scoreTotal/100 > 0)
				setStepsForAchievement(SpectrumTunnel.ACH_VETERAN, scoreTotal/100);

			if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
				Games.Leaderboards.submitScore(mGoogleApiClient,
					SpectrumTunnel.LEAD_TOTAL_SCORE, scoreTotal);
		}
	}

	@Override
	public void submitNumSlowmo(int numSlowMo) {
		if (numSlowMo != 0) {
			// All three levels get the same undivided count, unlike the tiers in submitTravel; the
			// same pattern is used for starts and 360s below.
			setStepsForAchievement(SpectrumTunnel.ACH_BEGINNER_SLOWMOER,
				numSlowMo);
			setStepsForAchievement(SpectrumTunnel.ACH_ADVANCED_SLOWMOER,
				numSlowMo);
			setStepsForAchievement(SpectrumTunnel.ACH_VETERAN_SLOWMOER,
				numSlowMo);
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
				Games.Leaderboards.submitScore(mGoogleApiClient,
					SpectrumTunnel.LEAD_TIMES_IN_SLOWMO, numSlowMo);
		}
	}

	@Override
	public void submitNumStarts(int numStarts) {
		if (numStarts != 0) {
			setStepsForAchievement(SpectrumTunnel.ACH_LET_ME_TRY_AGAIN,
				numStarts);
			setStepsForAchievement(SpectrumTunnel.ACH_CANT_STOP,
				numStarts);
			setStepsForAchievement(SpectrumTunnel.ACH_ADDICTED,
				numStarts);
			setStepsForAchievement(SpectrumTunnel.ACH_THIS_IS_MY_GAME,
				numStarts);
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
				Games.Leaderboards.submitScore(mGoogleApiClient,
					SpectrumTunnel.LEAD_NUMBER_OF_STARTS, numStarts);
		}
	}

	@Override
	public void submitNum360(int num) {
		if (num != 0) {
			setStepsForAchievement(SpectrumTunnel.ACH_ROLLING,
				num);
			setStepsForAchievement(SpectrumTunnel.ACH_SPINNING_AROUND,
				num);
			setStepsForAchievement(SpectrumTunnel.ACH_ALMOST_FAINTED,
				num);
			setStepsForAchievement(SpectrumTunnel.ACH_WHAT_IS_STRAIGHT,
				num);
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
				Games.Leaderboards.submitScore(mGoogleApiClient,
					SpectrumTunnel.LEAD_NUMBER_OF_360S, num);
		}
	}

	@Override
	public void rewardAchievement(String id) {
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
			Games.Achievements.unlock(mGoogleApiClient, id);
	}

	@Override
	public void setStepsForAchievement(String id, int count) {
		// Steps set while disconnected are dropped, not queued; the submit methods call this
		// without their own check and rely on this one.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
			Games.Achievements.setSteps(mGoogleApiClient, id, count);
	}

	@Override
	public void logAnalyticsCurrentScreen(final String uniqueScreenName, final String classScreenName) {
		// Views may only be changed on the UI thread, and setting inMainMenu there as well keeps
		// it in step with the visibility change.
		runOnUiThread(new Runnable() {
			public void run() {
			// Only the main menu may show the sign-in button, and only while sign-in is still
			// required.
			if (uniqueScreenName.contentEquals("MainMenuScreen")) {
				if (signInRequired && signInButtonView != null)
					signInButtonView.setVisibility(View.VISIBLE);
				inMainMenu = true;
			} else {
				if (signInButtonView != null)
					signInButtonView.setVisibility(View.GONE);
				inMainMenu = false;
			}
			mFirebaseAnalytics.setCurrentScreen(AndroidLauncher.this, uniqueScreenName, classScreenName); } });
	}

	@Override
	public void logAnalytics(String identifier, Map<String, String> setParams) {
		// Numeric values are sent as longs, everything else as strings
		Bundle params = null;
		// With {"score":"42","mode":"fast"} the bundle gets the long 42 under score and the string
		// fast under mode, and "12.5" fails parsing so it is stored as a string. A null map sends
		// the event with no parameters.
		if (setParams != null) {
			params = new Bundle();
			for (Map.Entry<String, String> entry : setParams.entrySet()) {
				try {
					long longVal = Long.parseLong(entry.getValue());
					params.putLong(entry.getKey(), longVal);
				} catch (NumberFormatException e) {
					params.putString(entry.getKey(), entry.getValue());
				}
			}
		}		
		mFirebaseAnalytics.logEvent(identifier,params);
	}
}
