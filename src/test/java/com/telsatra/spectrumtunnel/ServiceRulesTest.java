/*
 * Checks the launcher's link to the games services and to analytics by reading what it logs under
 * the Leaderboards, Achievements and analytics tags: merging a remote highscore with the stored
 * one, achievement steps, leaderboard totals, and how analytics parameters are typed.
 */
package com.telsatra.spectrumtunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest {
	/** The app once connected, with the screens built. */
	static LauncherHost connected() {
		LauncherHost host = new LauncherHost();
		host.frames(10);
		// Logs from connecting are cleared, so each test compares only what its own calls logged.
		ShadowLog.clear();
		return host;
	}

	@Test
	public void aRemoteValueReplacesOnlyASmallerStoredOneAndASmallerRemoteGetsTheStoredOne() {
		LauncherHost host = connected();
		// The stored highscore starts at 0, so the remote 800 is taken, and userPrefs changes on
		// the next frame.
		SpectrumTunnel.RetrieveScore(800);
		assertTrue(SpectrumTunnel.prefsUpdated);
		host.frames(1);
		assertEquals(800, SpectrumTunnel.userPrefs.getInteger("highscore"));
		// A remote 300 below the stored 800 leaves the stored value alone and sends 800 to the
		// leaderboard instead.
		SpectrumTunnel.RetrieveScore(300);
		host.frames(1);
		assertEquals(800, SpectrumTunnel.userPrefs.getInteger("highscore"));
		String submitted = "submitScore " + SpectrumTunnel.LEAD_HISCORES + " 800";
		assertEquals(List.of(submitted), LauncherHost.logs("Leaderboards"));
		// An equal value changes nothing and sends nothing.
		SpectrumTunnel.RetrieveScore(800);
		assertFalse(SpectrumTunnel.prefsUpdated);
		assertEquals(List.of(submitted), LauncherHost.logs("Leaderboards"));
	}

	@Test
	public void achievementStepsFollowTheirScalingsAndNothingIsSentForZeroOrWhileDisconnected() {
		LauncherHost host = connected();
		// Traveller steps are the distance divided by 1, 10, 100 and 1000 using integer division,
		// giving 2345, 234, 23 and 2; score steps are 56 and 56 / 10 = 5.
		host.launcher.submitTravel(2345);
		host.launcher.submitTotalScore(56);
		// A count of zero sends no step and no leaderboard score.
		host.launcher.submitNumStarts(0);
		assertEquals(List.of("setSteps " + SpectrumTunnel.ACH_NOVICE_TRAVELLER + " 2345",
				"setSteps " + SpectrumTunnel.ACH_BEGINNER_TRAVELLER + " 234",
				"setSteps " + SpectrumTunnel.ACH_ADVANCED_TRAVELLER + " 23",
				"setSteps " + SpectrumTunnel.ACH_VETERAN_TRAVELLER + " 2",
				"setSteps " + SpectrumTunnel.ACH_BEGINNER + " 56",
				"setSteps " + SpectrumTunnel.ACH_ADVANCED + " 5"), LauncherHost.logs("Achievements"));
		assertEquals(List.of("submitScore " + SpectrumTunnel.LEAD_TOTAL_TRAVELLED + " 2345",
				"submitScore " + SpectrumTunnel.LEAD_TOTAL_SCORE + " 56"), LauncherHost.logs("Leaderboards"));

		// While disconnected, no achievement or leaderboard call is logged.
		ServicesTest.client(host).disconnect();
		host.launcher.submitNum360(4);
		host.launcher.rewardAchievement(SpectrumTunnel.ACH_NOVICE);
		assertEquals(6, LauncherHost.logs("Achievements").size());
		assertEquals(2, LauncherHost.logs("Leaderboards").size());
	}

	@Test
	public void analyticsSendsWholeNumbersAsNumbersTheRestAsTextAndNoParametersForNull() {
		LauncherHost host = connected();
		Map<String, String> params = new HashMap<>();
		params.put("count", "42");
		params.put("ratio", "4.2");
		// This value is beyond the range of a long, so it is sent quoted, as text, like the
		// decimal and the word.
		params.put("huge", "99999999999999999999");
		params.put("name", "abc");
		host.launcher.logAnalytics("params", params);
		// Null parameters give a bare event line.
		host.launcher.logAnalytics("plain", null);
		String event = LauncherHost.analytics().get(0);
		assertTrue(event.startsWith("event params "));
		assertTrue(event.contains(" count=42") && event.contains(" ratio=\"4.2\""));
		assertTrue(event.contains(" huge=\"99999999999999999999\"") && event.contains(" name=\"abc\""));
		assertEquals("event plain", LauncherHost.analytics().get(1));
	}
}
