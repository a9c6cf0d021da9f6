/*
 * Covers the soundtrack, the sound switch and signing in to the games services. Every track lasts
 * 60 s on Robolectric's media player, so playing one out means idling the main looper for 60 s and
 * then drawing a frame. The launcher's GoogleApiClient is read by reflection, and its
 * leaderboardScores map is where these tests put and read remote scores.
 */
package com.telsatra.spectrumtunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesActivityResultCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	static void storeSignOut() {
		// Written with commit before any LauncherHost exists, so the launcher sees the stored
		// sign-out when it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("tunnel-racer-common-prefs", Context.MODE_PRIVATE)
				.edit().putBoolean("user_signout", true).commit();
	}

	static GoogleApiClient client(LauncherHost host) {
		return ReflectionHelpers.getField(host.launcher, "mGoogleApiClient");
	}

	/** Lets the current track play to its end and the game take the completion on its next frame. */
	static void finishTrack(LauncherHost host) {
		// 60 s is the length LauncherHost gives every track.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		host.frames(1);
	}

	int currentSong(SpectrumTunnel game) {
		// lastPlayedTrack indexes the play order, and the play order holds song indices.
		return game.soundtrackPlayOrder.get(game.lastPlayedTrack);
	}

	@Test
	public void theSoundtrackPlaysInListedOrderFirstAndShuffledOnLaterStarts() {
		LauncherHost host = LauncherHost.inMainMenu();
		SpectrumTunnel game = host.game;
		assertEquals(0, currentSong(game));
		assertTrue(game.soundtrack.get(0).isPlaying());
		assertEquals(SpectrumTunnel.songsFullName[0], game.nowPlayingOverlay.trackText.textToRender);
		// On the first start the songs play in listed order.
		finishTrack(host);
		assertEquals(1, currentSong(game));
		assertTrue(game.soundtrack.get(1).isPlaying());
		assertEquals(SpectrumTunnel.songsFullName[1], game.nowPlayingOverlay.trackText.textToRender);
		assertTrue(LauncherHost.analytics().contains("event song_played_0"));

		// A second launcher in the same test counts as a later start, so its order must differ
		// from the listed one.
		LauncherHost later = new LauncherHost();
		later.frames(2);
		List<Integer> listed = new ArrayList<>();
		for (int i = 0; i < SpectrumTunnel.songs.length; i++)
			listed.add(i);
		assertNotEquals(listed, later.game.soundtrackPlayOrder);
	}

	@Test
	public void aTrackThatFailsToLoadIsSkippedAndTheOthersPlayUnderTheirOwnNames() {
		LauncherHost host = new LauncherHost();
		int[] loads = {0};
		// The provider is set after the launcher starts but before 6.5 s of frames load the music,
		// so only the first track load gets no media info and fails.
		ShadowMediaPlayer.setMediaInfoProvider(source -> loads[0]++ == 0 ? null : new ShadowMediaPlayer.MediaInfo(60000, 0));
		host.seconds(6.5f);
		SpectrumTunnel game = host.game;
		assertTrue(LauncherHost.analytics().stream().anyMatch(line -> line.startsWith("event song_load_failed")));
		assertTrue(game.soundtrack.get(0).isPlaying());
		// The failed song is dropped from soundtrack, so entry 0 plays song 1 under song 1's own
		// name.
		assertEquals(SpectrumTunnel.songsFullName[1], game.nowPlayingOverlay.trackText.textToRender);
		for (int i = 0; i < SpectrumTunnel.songs.length - 2; i++)
			finishTrack(host);
		// Ten finishes move from entry 0 to entry 10, so songs.length is 12 with 11 tracks loaded,
		// and entry 10 plays song 11.
		assertTrue(game.soundtrack.get(10).isPlaying());
		assertEquals(SpectrumTunnel.songsFullName[11], game.nowPlayingOverlay.trackText.textToRender);
		// The event carries the position in the loaded list, 10, and is already logged while that
		// track plays.
		assertTrue(LauncherHost.analytics().contains("event song_played_10"));
		finishTrack(host);
		// Finishing the last loaded track unlocks the music achievement even though one song never
		// loaded.
		assertTrue(LauncherHost.logged("Achievements", "unlock " + SpectrumTunnel.ACH_I_3_MUSIC));
	}

	@Test
	public void allTracksHeardUnlocksTheMusicAchievementAndTheListWrapsRound() {
		LauncherHost host = LauncherHost.inMainMenu();
		String unlock = "unlock " + SpectrumTunnel.ACH_I_3_MUSIC;
		// With all 12 loaded, 11 finishes reach the last entry, and the achievement is still
		// locked.
		for (int i = 0; i < SpectrumTunnel.songs.length - 1; i++)
			finishTrack(host);
		assertFalse(LauncherHost.logged("Achievements", unlock));
		assertEquals(SpectrumTunnel.songs.length - 1, host.game.lastPlayedTrack);
		// Finishing the last entry unlocks the achievement and wraps playback back to entry 0.
		finishTrack(host);
		assertTrue(LauncherHost.logged("Achievements", unlock));
		assertEquals(0, host.game.lastPlayedTrack);
	}

	@Test
	public void soundButtonsStoreSoundOffAndSoundOnPlaysTheNextTrack() {
		LauncherHost host = LauncherHost.inMainMenu();
		SpectrumTunnel game = host.game;
		// Sound off is kept both in the static flag and in commonPrefs, and it stops the playing
		// track.
		host.tap(game.mainMenuScreen.currentSoundButton);
		assertTrue(SpectrumTunnel.soundOff);
		assertTrue(SpectrumTunnel.commonPrefs.getBoolean("soundOff"));
		assertFalse(game.soundtrack.get(currentSong(game)).isPlaying());
		// Sound on moves to the next track rather than resuming the one that was stopped.
		host.tap(game.mainMenuScreen.currentSoundButton);
		assertFalse(SpectrumTunnel.commonPrefs.getBoolean("soundOff"));
		assertEquals(1, currentSong(game));
		assertTrue(game.soundtrack.get(1).isPlaying());

		host.tap(game.mainMenuScreen.optionsButton);
		host.frames(1);
		// The options and pause screens have their own sound buttons with the same effect; each
		// time sound comes back on, playback advances one track, here to 2.
		host.tap(game.optionsScreen.currentSoundButton);
		assertTrue(SpectrumTunnel.commonPrefs.getBoolean("soundOff"));
		host.back();
		host.tap(game.mainMenuScreen.playButton);
		host.tap(game.gameScreen.gameUI.pauseButton);
		host.tap(game.gameScreen.gameUI.soundOnButton);
		assertFalse(SpectrumTunnel.commonPrefs.getBoolean("soundOff"));
		assertEquals(2, currentSong(game));
	}

	@Test
	public void aStoredSignOutShowsTheButtonOnlyOnTheMainMenuAndItsClickConnectsThatPlayer() {
		storeSignOut();
		LauncherHost host = LauncherHost.inMainMenu();
		GoogleApiClient client = client(host);
		assertFalse(client.isConnected());
		View button = host.launcher.signInButtonView;
		// With a stored sign-out no connection is made, and the sign-in button shows only on the
		// main menu.
		assertEquals(View.VISIBLE, button.getVisibility());
		host.tap(host.game.mainMenuScreen.optionsButton);
		assertEquals(View.GONE, button.getVisibility());
		host.back();
		assertEquals(View.VISIBLE, button.getVisibility());

		// Prefs are kept per player, and this file belongs to the player the client signs in as,
		// so useTouch set here must appear once connected.
		Gdx.app.getPreferences("tunnel-racer-" + GoogleApiClient.LOCAL_PLAYER_ID + "-prefs").putBoolean("useTouch", true).flush();
		button.performClick();
		host.frames(10);
		// Connecting hides the button, clears the stored sign-out and loads that player's prefs.
		assertTrue(client.isConnected());
		assertEquals(View.GONE, button.getVisibility());
		assertFalse(SpectrumTunnel.commonPrefs.getBoolean("user_signout"));
		assertTrue(SpectrumTunnel.useTouch);
		assertTrue(LauncherHost.analytics().contains("event gplay_try_expl_signin"));
	}

	@Test
	public void aFailedConnectionOpensItsResolutionOrShowsTheButton() {
		LauncherHost host = LauncherHost.inMainMenu();
		ShadowActivity activity = shadowOf(host.launcher);
		Intent resolution = new Intent("resolve");
		// A failure that carries a resolution starts it for a result under GPLAY_RESOLVE, and
		// cancelling that stores a sign-out.
		host.launcher.onConnectionFailed(new ConnectionResult(4, resolution));
		ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
		assertEquals(host.launcher.GPLAY_RESOLVE, started.requestCode);
		activity.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertTrue(SpectrumTunnel.commonPrefs.getBoolean("user_signout"));
		assertTrue(LauncherHost.analytics().contains("event gplay_dismiss_signin"));

		client(host).disconnect();
		host.launcher.onConnectionFailed(new ConnectionResult(4, resolution));
		// Accepting the resolution connects within ten frames.
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		host.frames(10);
		assertTrue(client(host).isConnected());

		// Without a resolution, the sign-in button is shown instead.
		host.launcher.onConnectionFailed(new ConnectionResult(4, null));
		assertEquals(View.VISIBLE, host.launcher.signInButtonView.getVisibility());
	}

	@Test
	public void theMenuOpensTheGamesScreensAndReconnectRequiredSignsOut() {
		LauncherHost host = LauncherHost.inMainMenu();
		// Set before the client is dropped, so the stats sync would have a remote value to read.
		client(host).leaderboardScores.put(SpectrumTunnel.LEAD_NUMBER_OF_360S, 3L);
		ShadowActivity activity = shadowOf(host.launcher);
		host.tap(host.game.mainMenuScreen.achievementsIcon);
		ShadowActivity.IntentForResult achievements = activity.getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", achievements.intent.getAction());
		host.tap(host.game.mainMenuScreen.highscoresButton);
		ShadowActivity.IntentForResult leaderboards = activity.getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", leaderboards.intent.getAction());
		assertEquals(host.launcher.GPLAY_SHOW_ACH_OR_LEAD, leaderboards.requestCode);

		// This result code from the games screens disconnects, shows the button and stores a
		// sign-out.
		activity.receiveResult(leaderboards.intent, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		assertFalse(client(host).isConnected());
		assertEquals(View.VISIBLE, host.launcher.signInButtonView.getVisibility());
		assertTrue(SpectrumTunnel.commonPrefs.getBoolean("user_signout"));
		assertTrue(LauncherHost.analytics().contains("event gplay_signout"));
		// The stats sync, midway when the client was dropped, reads no more for the anonymous user.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
		host.frames(1);
		assertEquals(0, SpectrumTunnel.userPrefs.getInteger("num360"));

		// Not connected, the menu connects instead of opening the screen.
		host.tap(host.game.mainMenuScreen.highscoresButton);
		assertEquals(null, activity.getNextStartedActivityForResult());
		host.frames(10);
		assertTrue(client(host).isConnected());
	}

	@Test
	public void afterConnectingTheSixLeaderboardsAreSyncedOneAfterAnother() {
		LauncherHost host = new LauncherHost();
		GoogleApiClient client = client(host);
		// Remotely there are 7 starts and 3 rolls; locally this player has highscore 500 and
		// num360 9, written before connecting.
		client.leaderboardScores.put(SpectrumTunnel.LEAD_NUMBER_OF_STARTS, 7L);
		client.leaderboardScores.put(SpectrumTunnel.LEAD_NUMBER_OF_360S, 3L);
		Gdx.app.getPreferences("tunnel-racer-" + GoogleApiClient.LOCAL_PLAYER_ID + "-prefs")
				.putInteger("highscore", 500).putInteger("num360", 9).flush();
		host.frames(10);
		// On connecting, the larger remote start count is copied into the local prefs.
		assertEquals(7, SpectrumTunnel.userPrefs.getInteger("numStarts"));
		assertEquals(null, client.leaderboardScores.get(SpectrumTunnel.LEAD_HISCORES));
		// The highscore board is still empty right after connecting; 600 ms later it holds 500,
		// while the rolls board still shows 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(500L, (long) client.leaderboardScores.get(SpectrumTunnel.LEAD_HISCORES));
		assertEquals(3L, (long) client.leaderboardScores.get(SpectrumTunnel.LEAD_NUMBER_OF_360S));
		// Only after 91 s more does the rolls board get the larger local 9, and the local value
		// stays 9.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
		assertEquals(9L, (long) client.leaderboardScores.get(SpectrumTunnel.LEAD_NUMBER_OF_360S));
		assertEquals(9, SpectrumTunnel.userPrefs.getInteger("num360"));
	}
}
