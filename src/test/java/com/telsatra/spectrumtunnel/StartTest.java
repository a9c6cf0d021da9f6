/*
 * Drives the launcher under Robolectric frame by frame and checks the start-up order. The splash
 * screen shows first, then the soundtrack and the other screens are loaded. After that the main
 * menu takes over and its screen event appears in the analytics log.
 */
package com.telsatra.spectrumtunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherRunsTheSplashIntoTheMainMenu() {
		ShadowLog.stream = System.out;
		LauncherHost host = new LauncherHost();
		// After a single frame, initialization has not yet run, so the splash must still be the
		// current screen.
		host.frames(1);
		assertSame(host.game.splashScreen, host.game.getScreen());

		host.frames(2);
		assertTrue(host.game.hasInitited);
		assertEquals(SpectrumTunnel.songs.length, host.game.soundtrack.size());
		assertNotNull(host.game.gameScreen);
		assertNotNull(host.game.creditsScreen);

		host.seconds(6.5f);
		assertSame(host.game.mainMenuScreen, host.game.getScreen());
		assertTrue(LauncherHost.analytics().contains("screen MainMenuScreen (MainMenuScreen)"));
	}
}
