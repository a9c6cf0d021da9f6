/*
 * Drives the whole app through LauncherHost the way a player would, with taps, drags, Back presses
 * and frames: the menus, a run's countdown and flight, steering, collisions, perks, pausing,
 * options and the help and credits screens. inRun and ahead are also used by GameRulesTest. A
 * frame is 16 ms, so seconds(1) runs 63 frames, 1.008 s, which is one reason the score and
 * distance checks carry tolerances.
 */
package com.telsatra.spectrumtunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class GameplayTest {
	@Test
	public void mainMenuOpensEachScreenAndBackClosesTheApp() {
		LauncherHost host = LauncherHost.inMainMenu();
		SpectrumTunnel game = host.game;
		MainMenuScreen menu = game.mainMenuScreen;
		host.tap(menu.optionsButton);
		assertSame(game.optionsScreen, game.getScreen());
		host.back();
		assertSame(menu, game.getScreen());
		host.tap(menu.helpButon);
		assertSame(game.helpScreen, game.getScreen());
		host.back();
		host.tap(menu.infoButton);
		assertSame(game.creditsScreen, game.getScreen());
		host.back();
		assertFalse(host.launcher.isFinishing());
		// Back on the main menu itself finishes the activity.
		host.back();
		assertTrue(host.launcher.isFinishing());
	}

	/** Starts a run from the main menu, on a tunnel whose first parts hold no obstacles or perks. */
	static LauncherHost inRun() {
		LauncherHost host = LauncherHost.inMainMenu();
		host.tap(host.game.mainMenuScreen.playButton);
		// With every part emptied, only models a test places itself can end the run or add score.
		for (TunnelPart part : host.game.gameScreen.tunnelFactory.tunnelParts) {
			part.obstacles.clear();
			part.perks.clear();
		}
		return host;
	}

	@Test
	public void aRunCountsDownThenFliesScoresAndSpeedsUp() {
		LauncherHost host = inRun();
		GameScreen screen = host.game.gameScreen;
		assertSame(screen, host.game.getScreen());
		float score = screen.testShip.Score;
		host.seconds(1);
		assertTrue(screen.gameStartUp.isActive);
		assertEquals(score, screen.testShip.Score, 0);
		// Skip ends the countdown on the next frame instead of waiting for it to run out.
		host.tap(screen.gameStartUp.skipText);
		host.frames(1);
		assertFalse(screen.gameStartUp.isActive);

		float z = screen.testShip.pointPosition.z;
		// One second at speed 100 moves about 100 units down z and scores about 20; the first
		// speed-up of 15 comes somewhere between that and the roughly 60 points of the third
		// second.
		host.seconds(1);
		assertEquals(20, screen.testShip.Score, 1);
		assertEquals(z - 100, screen.testShip.pointPosition.z, 5);
		assertEquals(100, screen.testShip.speed, 0);
		host.seconds(2);
		assertEquals(115, screen.testShip.speed, 0);
		// The UI shows the score cut to a whole number.
		assertEquals((int) screen.testShip.Score, screen.gameUI.myScore);
	}

	@Test
	public void theShipSteersByTiltOrByTouchingEitherHalf() {
		// The accelerometer is added before inRun, so it already exists when the launcher starts.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		LauncherHost host = inRun();
		Ship ship = host.game.gameScreen.testShip;
		// There is no skip here; 3.2 s lets the countdown end on its own before steering is
		// measured.
		host.seconds(3.2f);
		float start = ship.currentRotation;
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {5, 5, 0}).build());
		host.seconds(0.5f);
		// The sign of the Y reading depends on how the axes are mapped, so the test checks only
		// its size and that the ship turns the same way.
		float tilt = Gdx.input.getAccelerometerY();
		assertEquals(5, Math.abs(tilt), 0);
		assertEquals(Math.signum(tilt), Math.signum(ship.currentRotation - start), 0);

		// Tilt is zeroed first, so only touch steers from here on.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 0}).build());
		SpectrumTunnel.useTouch = true;
		start = ship.currentRotation;
		// x is in UI units from the centre, so −20 touches the left half and lowers
		// currentRotation, while 20 touches the right half and raises it.
		host.touch(MotionEvent.ACTION_DOWN, -20, 0);
		host.seconds(0.5f);
		assertTrue(ship.currentRotation < start - 20);
		host.touch(MotionEvent.ACTION_UP, -20, 0);
		start = ship.currentRotation;
		host.touch(MotionEvent.ACTION_DOWN, 20, 0);
		host.seconds(1);
		assertTrue(ship.currentRotation > start + 20);
		host.touch(MotionEvent.ACTION_UP, 20, 0);
		// A second of one-way roll passes 180 degrees and pays the roll bonus.
		assertTrue(ship.num360 >= 1);
		assertTrue(ship.bonusGathered > 0);
	}

	/** Puts a model 30 units ahead of the ship, in the part that is tested for hits. */
	static <T extends GameModel> T ahead(LauncherHost host, T model) {
		Ship ship = host.game.gameScreen.testShip;
		// x and y come from the ship's translation and z from pointPosition, 30 units further
		// along −z, with no rotation.
		model.SetRotPos(new Vector3(ship.translation.x, ship.translation.y, ship.pointPosition.z - 30), new Vector3());
		return model;
	}

	@Test
	public void hittingAnObstacleEndsTheRunStoresItsTotalsAndRetryStartsAnother() {
		LauncherHost host = inRun();
		GameScreen screen = host.game.gameScreen;
		host.tap(screen.gameStartUp.skipText);
		host.seconds(0.5f);
		// At speed 100 the 30-unit gap closes in about 0.3 s, so the next half second ends in a
		// hit.
		screen.tunnelFactory.tunnelParts.get(0).obstacles.add(ahead(host, new Obstacle("obstacle1")));
		host.seconds(0.5f);
		assertTrue(screen.gameUI.isOver);
		// Prefs start empty, so this first run's score is both a new highscore and the whole total
		// score, and the distance is the ship's travel down z.
		int score = SpectrumTunnel.userPrefs.getInteger("highscore");
		int travelled = SpectrumTunnel.userPrefs.getInteger("lenghtTravelled");
		assertEquals(-screen.testShip.pointPosition.z, travelled, 3);
		assertEquals("New highscore: " + score, screen.gameUI.finalScoreText.textToRender);
		assertEquals("Distance travelled: " + travelled, screen.gameUI.lenghtTravelledText.textToRender);
		assertEquals(score, SpectrumTunnel.userPrefs.getInteger("totalScore"));
		assertEquals(1, SpectrumTunnel.userPrefs.getInteger("numStarts"));
		// Analytics lines read "event name key=value ...", and whole-number values are written
		// unquoted.
		String event = LauncherHost.analytics().stream().filter(line -> line.startsWith("event game_over")).findFirst().get();
		assertTrue(event.contains(" score=" + score) && event.contains(" travelled=" + travelled) && event.contains(" startcount=1"));
		assertTrue(LauncherHost.logged("Achievements", "unlock " + SpectrumTunnel.ACH_NOVICE));

		// Retry restarts on the same screen, with the countdown running again.
		host.tap(screen.gameUI.retryText);
		assertSame(screen, host.game.getScreen());
		assertFalse(screen.gameUI.isOver);
		assertTrue(screen.gameStartUp.isActive);
	}

	@Test
	public void perksSlowTimeDownOrAddScore() {
		LauncherHost host = inRun();
		GameScreen screen = host.game.gameScreen;
		host.tap(screen.gameStartUp.skipText);
		Perk slowMotion = new Perk(PerkType.SLOWMOTION);
		ahead(host, slowMotion.model);
		screen.tunnelFactory.tunnelParts.get(0).perks.add(slowMotion);
		host.seconds(0.5f);
		assertTrue(screen.gameUI.slowMotionElement.isActive);
		assertEquals(1, screen.timesHitSlowMo);
		float z = screen.testShip.pointPosition.z;
		// This second comes before the last 1.5 s of slow motion, so it runs at the halved rate:
		// 100 × 0.5 = 50 units.
		host.seconds(1);
		assertEquals(z - 50, screen.testShip.pointPosition.z, 3);

		float score = screen.testShip.Score;
		Perk bonus = new Perk(PerkType.SCORE);
		ahead(host, bonus.model);
		screen.tunnelFactory.tunnelParts.get(0).perks.add(bonus);
		host.seconds(1);
		// At speed 100 the score perk pays 100^0.5 = 10 on top of 10 points of slowed flight.
		assertEquals(score + 20, screen.testShip.Score, 1);
		assertEquals(10, screen.testShip.bonusGathered);
		assertTrue(screen.gameUI.scoreBonusElement.bonusTexts.stream().anyMatch(t -> t.textToRender.equals("+10 extra score")));

		// Paused, the slow motion keeps the time it has left.
		host.tap(screen.gameUI.pauseButton);
		float left = screen.gameUI.slowMotionElement.slowMotionTime;
		host.seconds(1);
		assertTrue(screen.gameUI.slowMotionElement.isActive);
		assertEquals(left, screen.gameUI.slowMotionElement.slowMotionTime, 0);
	}

	@Test
	public void pauseResumesOrEndsAndBackPausesBeforeItEnds() {
		LauncherHost host = inRun();
		GameScreen screen = host.game.gameScreen;
		InGameUI ui = screen.gameUI;
		host.tap(screen.gameStartUp.skipText);
		host.tap(ui.pauseButton);
		assertTrue(ui.isPaused);
		float z = screen.testShip.pointPosition.z;
		// A paused second moves the ship not at all.
		host.seconds(1);
		assertEquals(z, screen.testShip.pointPosition.z, 0);
		host.tap(ui.resumeText);
		assertFalse(ui.isPaused);
		// Half a second at 100 should cover about 50 units; the check allows for anything above
		// 40.
		host.seconds(0.5f);
		assertTrue(screen.testShip.pointPosition.z < z - 40);

		// Back during a run only pauses it; a second Back while paused leaves for the main menu.
		host.back();
		assertTrue(ui.isPaused);
		assertSame(screen, host.game.getScreen());
		host.back();
		assertSame(host.game.mainMenuScreen, host.game.getScreen());

		host.tap(host.game.mainMenuScreen.playButton);
		host.tap(ui.pauseButton);
		host.tap(ui.endGameText);
		assertSame(host.game.mainMenuScreen, host.game.getScreen());
		assertTrue(LauncherHost.analytics().contains("event forcefull_exit"));
	}

	@Test
	public void optionsSwitchToTouchMoveTheSliderAndAreStoredOnBack() {
		LauncherHost host = LauncherHost.inMainMenu();
		OptionsScreen options = host.game.optionsScreen;
		host.tap(host.game.mainMenuScreen.optionsButton);
		// The choice is stored at once, the two marks swap heights and the label switches to
		// touch.
		host.tap(options.useTouchText);
		assertTrue(SpectrumTunnel.useTouch);
		assertEquals(50, options.OK.sprite.getY(), 0);
		assertEquals(125, options.notOK.sprite.getY(), 0);
		assertEquals("Touch sensitivity", options.sensivity.textToRender);
		assertTrue(SpectrumTunnel.userPrefs.getBoolean("useTouch"));

		Rectangle knob = options.sensitityElement.sliderSlide.sprite.getBoundingRectangle();
		float knobX = knob.x + knob.width / 2, knobY = knob.y + knob.height / 2;
		host.drag(knobX, knobY, knobX + 128, knobY);
		// The knob starts at 0.5, and 128 units is a quarter of the 0 to 1 range, so it lands on
		// 0.75.
		assertEquals(0.75f, options.sensitityElement.getValue(), 0.001f);
		host.tap(options.less);
		host.tap(options.less);
		host.tap(options.more);
		// Each less or more tap moves the value by 0.05: 0.75 − 0.05 − 0.05 + 0.05 = 0.7.
		assertEquals(0.7f, options.sensitityElement.getValue(), 0.001f);

		host.back();
		assertSame(host.game.mainMenuScreen, host.game.getScreen());
		assertEquals(0.7f, SpectrumTunnel.userPrefs.getFloat("touchSensitivity"), 0.001f);
		// Touch and tilt keep separate sensitivities, so the tilt value is still 0.5.
		assertEquals(0.5f, SpectrumTunnel.userPrefs.getFloat("accelometerSensitivity"), 0.001f);
	}

	@Test
	public void helpScrollsByDragWithMomentumWithinItsBounds() {
		LauncherHost host = LauncherHost.inMainMenu();
		HelpScreen help = host.game.helpScreen;
		host.tap(host.game.mainMenuScreen.helpButon);
		// A 20-unit drag scrolls at least 20, and its speed carries on as momentum for over 100
		// more in half a second.
		host.drag(0, 0, 0, 20);
		float dragged = help.currentPoint;
		assertTrue(dragged >= 20);
		host.seconds(0.5f);
		assertTrue(help.currentPoint > dragged + 100);
		// The content follows the scroll, with this button 780 below the scroll point.
		assertEquals(help.currentPoint - 780, help.help1Button.sprite.getY(), 0);
		host.drag(0, -100, 0, 100);
		host.seconds(3);
		// Long drags are clamped, so the scroll stops at 1400 at one end and at 0 at the other.
		assertEquals(1400, help.currentPoint, 0);
		host.drag(0, 200, 0, -200);
		host.seconds(3);
		assertEquals(0, help.currentPoint, 0);
		host.tap(help.backText);
		assertSame(host.game.mainMenuScreen, host.game.getScreen());
	}

	@Test
	public void creditsScrollPauseWhileDraggedAndOpenTheirLinks() {
		LauncherHost host = LauncherHost.inMainMenu();
		CreditsScreen credits = host.game.creditsScreen;
		host.tap(host.game.mainMenuScreen.infoButton);
		// Each link button starts an activity whose data string is that button's link.
		host.tap(credits.tosButton);
		assertEquals("https://spectrum-tunnel.example/terms", shadowOf(host.launcher).getNextStartedActivity().getDataString());
		host.tap(credits.privacyButton);
		assertEquals("https://spectrum-tunnel.example/privacy", shadowOf(host.launcher).getNextStartedActivity().getDataString());
		host.tap(credits.licensesButton);
		assertEquals("https://spectrum-tunnel.example/licenses", shadowOf(host.launcher).getNextStartedActivity().getDataString());

		// From 1.5 s on, the credits scroll by themselves at about 20 units a second.
		host.seconds(1.5f);
		float offset = credits.currentOffset;
		host.seconds(1);
		assertEquals(offset + 20, credits.currentOffset, 1);
		host.touch(MotionEvent.ACTION_DOWN, 0, 0);
		host.seconds(1);
		host.touch(MotionEvent.ACTION_UP, 0, 0);
		host.seconds(0.5f);
		// A held touch stops the scroll for its whole second, and the scroll has not restarted
		// half a second after release, or the offset would be about 10 further on.
		assertEquals(offset + 20, credits.currentOffset, 1);
		host.back();
		assertSame(host.game.mainMenuScreen, host.game.getScreen());
	}
}
