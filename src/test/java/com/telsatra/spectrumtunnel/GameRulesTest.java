/*
 * Checks single game rules inside a live app built by LauncherHost: the roll bonus, speed steps,
 * the score perk, slow motion, highscore keeping, the sensitivity slider, UI camera sizing, bonus
 * texts and tunnel recycling. Tests set fields directly, then call Update or run frames, so each
 * expected number can be traced from the values set just before it.
 */
package com.telsatra.spectrumtunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	/** The app after its second frame, when the splash has built the screens. */
	static SpectrumTunnel built() {
		LauncherHost host = new LauncherHost();
		host.frames(2);
		return host.game;
	}

	@Test
	public void theRollBonusIsPaidOnlyForOneWayTurning() {
		Ship ship = built().gameScreen.testShip;
		SpectrumTunnel.useTouch = true;
		// Turning the other way replaces the 150 already rolled instead of adding to it, which
		// gives -100 rather than 50.
		ship.AddSolidRotation(150);
		ship.AddSolidRotation(-100);
		assertEquals(-100, ship.solidRotation, 0);
		// A total of 100 counts no roll yet; the next -100 reaches 200, which counts one roll,
		// pays 10 and resets the total to 0.
		ship.Update(0);
		assertEquals(0, ship.num360);
		ship.AddSolidRotation(-100);
		ship.Update(0);
		assertEquals(1, ship.num360);
		assertEquals(10, ship.bonusGathered);
		assertEquals(0, ship.solidRotation, 0);
	}

	@Test
	public void speedRisesBy15AfterEachGrowingScoreStep() {
		Ship ship = built().gameScreen.testShip;
		SpectrumTunnel.useTouch = true;
		ship.Score = 0;
		ship.scoreLeftToSpeedUp = 50;
		// At the starting speed of 100 the ship scores 20 a second, as GameplayTest expects, so
		// after 2.5 s it has the 50 needed and speed becomes 100 + 15 = 115.
		ship.Update(2.5f);
		assertEquals(115, ship.speed, 0);
		// The grown next step takes more than one further second of scoring at 115, but less than
		// 1.1 s.
		ship.Update(1.0f);
		assertEquals(115, ship.speed, 0);
		ship.Update(0.1f);
		assertEquals(130, ship.speed, 0);
		assertEquals(50, ship.scoreLeftToSpeedUp, 0);
	}

	@Test
	public void theScorePerkPaysTheSpeedFrom200On() {
		LauncherHost host = GameplayTest.inRun();
		GameScreen screen = host.game.gameScreen;
		host.tap(screen.gameStartUp.skipText);
		// Above 200 the perk pays the speed itself, 250, where at speed 100 it pays 10; the huge
		// step stops the speed from rising in between.
		screen.testShip.speed = 250;
		screen.testShip.scoreLeftToSpeedUp = 10000;
		Perk bonus = new Perk(PerkType.SCORE);
		GameplayTest.ahead(host, bonus.model);
		screen.tunnelFactory.tunnelParts.get(0).perks.add(bonus);
		// At 250 units a second the 30-unit gap closes in about 0.12 s, well within the half
		// second.
		host.seconds(0.5f);
		assertEquals(250, screen.testShip.bonusGathered);
	}

	@Test
	public void slowMotionHalvesTimeThenEasesBackInItsLastSecondAndAHalf() {
		LauncherHost host = GameplayTest.inRun();
		GameScreen screen = host.game.gameScreen;
		host.tap(screen.gameStartUp.skipText);
		host.frames(1);
		// Setting the fields starts slow motion without a perk; with 3 s left the rate is halved,
		// so one 16 ms frame at speed 100 moves 100 × 0.016 × 0.5 = 0.8 units.
		screen.gameUI.slowMotionElement.isActive = true;
		screen.gameUI.slowMotionElement.slowMotionTime = 3;
		float z = screen.testShip.pointPosition.z;
		host.frames(1);
		assertEquals(z - 100 * 0.016f * 0.5f, screen.testShip.pointPosition.z, 0.01f);
		// At 0.75 s left the expected factor of 0.75 fits a linear ease from 0.5 at 1.5 s left to
		// 1 at none left: 0.5 + 0.5 × (1 − 0.75 / 1.5).
		screen.gameUI.slowMotionElement.slowMotionTime = 0.75f;
		z = screen.testShip.pointPosition.z;
		host.frames(1);
		assertEquals(z - 100 * 0.016f * 0.75f, screen.testShip.pointPosition.z, 0.01f);
		// When the time runs out the element switches itself off and the timer is expected back at
		// 4.5, not at zero.
		host.seconds(1);
		assertFalse(screen.gameUI.slowMotionElement.isActive);
		assertEquals(4.5f, screen.gameUI.slowMotionElement.slowMotionTime, 0);
	}

	@Test
	public void aLowerScoreKeepsTheHighscoreAndStillAddsToTheTotals() {
		LauncherHost host = GameplayTest.inRun();
		GameScreen screen = host.game.gameScreen;
		// Set first, so this short run's score cannot beat it.
		SpectrumTunnel.userPrefs.putInteger("highscore", 1000).flush();
		host.tap(screen.gameStartUp.skipText);
		screen.tunnelFactory.tunnelParts.get(0).obstacles.add(GameplayTest.ahead(host, new Obstacle("obstacle2")));
		host.seconds(0.5f);
		assertTrue(screen.gameUI.finalScoreText.textToRender.startsWith("Final score: "));
		assertEquals(1000, SpectrumTunnel.userPrefs.getInteger("highscore"));
		assertEquals(1, SpectrumTunnel.userPrefs.getInteger("numStarts"));
	}

	@Test
	public void theSliderMapsItsTrackOntoZeroToMaxAndClamps() {
		SliderElement slider = built().optionsScreen.sensitityElement;
		// The drag in GameplayTest moves 128 units for 0.25, and here 0.25 sits 128 left of
		// centre, so the centre is 0.5 and the whole track spans 512 units.
		slider.SetValue(0.25f);
		assertEquals(-128, slider.offsetSlide.x, 0);
		assertEquals(0.25f, slider.getValue(), 0);
		slider.SetValue(-1);
		assertEquals(0, slider.getValue(), 0);
		slider.SetValue(2);
		assertEquals(1, slider.getValue(), 0);
		slider.IsDragged(600);
		assertEquals(0, slider.getValue(), 0);
	}

	@Test
	public void theUiCameraKeepsTheVirtualSizeOnTheConstrainingAxis() {
		UIElement ui = new UIElement();
		// The virtual size is 800 × 480; a 16:9 screen is bound by height, so the height stays 480
		// and the width is 480 × 1280 / 720.
		ui.resize(1280, 720);
		assertEquals(853.33f, ui.camera.viewportWidth, 0.01f);
		assertEquals(480, ui.camera.viewportHeight, 0);
		// A portrait screen is bound by width, so the width is 800 and the height is 800 × 800 /
		// 480.
		ui.resize(480, 800);
		assertEquals(800, ui.camera.viewportWidth, 0);
		assertEquals(1333.33f, ui.camera.viewportHeight, 0.01f);
	}

	@Test
	public void bonusTextsFadeAfterHalfASecondAndLeaveOldestFirst() {
		ScoreBonusElement bonus = new ScoreBonusElement(built().font);
		bonus.AddBonus("first");
		// Alpha holds at 1 for 0.5 s and then fades over one second, so it is 0.5 at 1.0 s.
		bonus.Update(1.0f);
		assertEquals(0.5f, bonus.bonusTexts.get(0).alpha, 0.001f);
		bonus.AddBonus("second");
		bonus.Update(0.1f);
		assertEquals(218 - 64, bonus.bonusTexts.get(0).position.y, 0);
		assertEquals(218 - 32, bonus.bonusTexts.get(1).position.y, 0);
		// At 1.5 s the first text reaches 0 and is removed, while the second, 0.5 s old, is still
		// fully opaque.
		bonus.Update(0.4f);
		assertEquals(1, bonus.bonusTexts.size());
		assertEquals("second", bonus.bonusTexts.get(0).textToRender);
		assertEquals(1, bonus.bonusTexts.get(0).alpha, 0);
	}

	@Test
	public void aTunnelPartIsRecycledOnlyWhenNeitherCameraNorShipIsInside() {
		GameScreen screen = built().gameScreen;
		TunnelFactory factory = screen.tunnelFactory;
		TunnelPart front = factory.tunnelParts.get(0);
		// The front part contains z −100 but not z −150, so each Update below has one of ship and
		// camera in the part.
		Vector3 inside = new Vector3(0, -20, -100), behind = new Vector3(0, -20, -150);
		screen.testShip.translation.set(behind);
		screen.gameCamera.camera.position.set(inside);
		factory.Update();
		screen.testShip.translation.set(inside);
		screen.gameCamera.camera.position.set(behind);
		factory.Update();
		assertSame(front, factory.tunnelParts.get(0));
		screen.testShip.translation.set(behind);
		// Only with both out is the front part replaced; the count stays at 15, so another part
		// takes its place.
		factory.Update();
		assertNotSame(front, factory.tunnelParts.get(0));
		assertEquals(15, factory.tunnelParts.size());
	}
}
