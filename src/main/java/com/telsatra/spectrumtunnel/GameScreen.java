/*
 * Runs one round of the tunnel game and its countdown, dispatching each frame by state: paused,
 * counting down, over, or playing. While playing, update checks tunnel collisions and perk pickups
 * on the factory, scales time for slow motion, then advances the ship, the tunnel and the UI;
 * render draws the ship and tunnel through the shared ModelBatch, then the UI, then the countdown
 * overlay. On a hit it ends the game, stores lifetime statistics in preferences, reports them
 * through the activity handler and refreshes the main menu. show rebuilds the countdown, camera,
 * ship and factory for each new round, while gameUI is created once in the constructor and reused.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;

import java.util.HashMap;

public class GameScreen implements Screen {

    int selectedShip = 0;
    /**
     * Slow-motion perks collected this round; show resets it and the game-over step adds it to the
     * stored total.
     */
    int timesHitSlowMo = 0;
    Ship testShip;
    ShipCamera gameCamera;
    TunnelFactory tunnelFactory;
    InGameUI gameUI;
    GameStartUp gameStartUp;
    SpectrumTunnel game;
    /**
     * Reused for each game-over event; it is cleared before being refilled.
     */
    HashMap<String, String> analyticsData = new HashMap<>();

    public GameScreen(SpectrumTunnel game) {
        this.game = game;

        gameCamera = new ShipCamera();
        gameUI = new InGameUI(game, game.spriteBatch, game.font);
        testShip = new Ship(this, "ship");
        tunnelFactory = new TunnelFactory(testShip, gameCamera);
        gameCamera.SetToFollow(testShip);
    }

    /**
     * gameStartUp is created only in show, so show must run before update, render or resize.
     */
    public void update(float delta)
    {
        if (gameUI.isPaused)
        {
            gameUI.Update(delta);
        }
        else if (gameStartUp.isActive)
        {
            gameUI.Update(delta);
            gameStartUp.update(delta);
        }
        else if (gameUI.isOver)
        {
            gameUI.Update(delta);
        }
        else
        {
            // When this hits, the rest of the playing branch still runs for this frame, after
            // gameOver has been called.
            if (tunnelFactory.HitShip())
            {
                gameUI.gameOver();

                // Strictly greater, so equalling the stored best does not count as a new high
                // score or resubmit it.
                if ((int)testShip.Score > game.getPrefsInteger(SpectrumTunnel.userPrefs, "highscore", 0))
                {
                    game.putPrefsInteger(SpectrumTunnel.userPrefs, "highscore", (int)testShip.Score);
                    game.adHandler.submitScore((int)testShip.Score);
                    gameUI.SetFinalScore( (int)testShip.Score, (int)testShip.bonusGathered ,-(int)testShip.pointPosition.z, timesHitSlowMo, true);
                }
                else
                {
                    gameUI.SetFinalScore((int)testShip.Score, (int)testShip.bonusGathered ,-(int)testShip.pointPosition.z, timesHitSlowMo, false );
                }

                // Each statistic is read from preferences, increased by this round's value,
                // written back and then submitted, so every total covers all rounds played.
                int newTimesSlowmo = game.getPrefsInteger(SpectrumTunnel.userPrefs, "timesSlowmo", 0) + timesHitSlowMo;
                int newTotalScore = game.getPrefsInteger(SpectrumTunnel.userPrefs, "totalScore", 0) + (int)testShip.Score;
                int newNumStarts = game.getPrefsInteger(SpectrumTunnel.userPrefs, "numStarts", 0) + 1;
                // The ship moves toward negative z, so the distance covered is minus its z; for z
                // = -350 the stored total grows by 350.
                int newLengthTravelled = game.getPrefsInteger(SpectrumTunnel.userPrefs, "lenghtTravelled", 0) - (int)testShip.pointPosition.z;
                int newNum360 = game.getPrefsInteger(SpectrumTunnel.userPrefs, "num360", 0) + testShip.num360;

                game.putPrefsInteger(SpectrumTunnel.userPrefs, "timesSlowmo", newTimesSlowmo);
                game.putPrefsInteger(SpectrumTunnel.userPrefs, "totalScore", newTotalScore);
                game.putPrefsInteger(SpectrumTunnel.userPrefs, "numStarts", newNumStarts);
                game.putPrefsInteger(SpectrumTunnel.userPrefs, "lenghtTravelled", newLengthTravelled);
                game.putPrefsInteger(SpectrumTunnel.userPrefs, "num360", newNum360);

                game.adHandler.rewardAchievement(SpectrumTunnel.ACH_NOVICE);
                game.adHandler.submitTravel(newLengthTravelled);
                game.adHandler.submitTotalScore(newTotalScore);
                game.adHandler.submitNumStarts(newNumStarts);
                game.adHandler.submitNumSlowmo(newTimesSlowmo);
                game.adHandler.submitNum360(newNum360);

                // Flushed only after all five values are written, so they are saved together.
                game.prefsFlush(SpectrumTunnel.userPrefs);
                game.mainMenuScreen.Update();
                analyticsData.clear();
                analyticsData.put("score", Integer.toString((int)testShip.Score));
                analyticsData.put("travelled", Integer.toString(-(int)testShip.pointPosition.z));
                analyticsData.put("startcount", Integer.toString(newNumStarts));
                game.adHandler.logAnalytics("game_over", analyticsData);

                System.gc();
            }

            PerkType perkHit = tunnelFactory.HitPerk();
            switch (perkHit)
            {
                case SLOWMOTION:
                {
                    gameUI.slowMotionElement.isActive = true;
                    gameUI.slowMotionElement.slowMotionTime = gameUI.slowMotionElement.slowMotionTimeConst;
                    gameUI.scoreBonusElement.AddBonus("slow motion");

                    timesHitSlowMo += 1;

                    break;
                }
                case SCORE:
                {
                    // The exponent grows with speed up to 1 at speed 200: at speed 100 the bonus
                    // is 100^0.5 = 10, and at speed 400 it is the full 400.
                    float factor = Math.min(testShip.speed / 200.0f, 1.0f);
                    float scoreAdd = (float)Math.pow(testShip.speed, factor);
                    testShip.Score += scoreAdd;
                    testShip.bonusGathered += scoreAdd;
                    gameUI.scoreBonusElement.AddBonus("+" + (int)scoreAdd + " extra score");
                    break;
                }
                default:
                {
                    break;
                }
            }

            if (gameUI.slowMotionElement.isActive)
            {
                // Game time runs at half speed while slow motion lasts.
                delta = delta * 0.5f;

                // Ease back to normal speed during the last part of the slow motion
                if (gameUI.slowMotionElement.slowMotionTime < 1.5f)
                {
                    // The multiplier climbs from 1 at 1.5 s left to 2 at 0 s: at 0.75 s left it is
                    // 1.5, so time runs at 0.75 of normal and reaches full speed as the effect
                    // ends.
                    delta = delta * (1.0f + (1.0f - (gameUI.slowMotionElement.slowMotionTime / 1.5f)));
                }
            }

            testShip.Update(delta);
            tunnelFactory.Update();
            gameUI.Update(delta);
            gameUI.myScore = (int)testShip.Score;
        }
    }

    @Override
    public void render(float delta) {
        update(delta);

        // The factory's frame time is halved during slow motion, without the easing update
        // applies, and is 0 when the game is over or paused.
        float factoryUpdateTime = (gameUI.slowMotionElement.isActive) ? delta * 0.5f : delta;
        factoryUpdateTime = (gameUI.isOver || gameUI.isPaused) ? 0 : factoryUpdateTime;

        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glEnable(GL20.GL_CULL_FACE);

        gameCamera.Apply();

        game.modelBatch.begin(gameCamera.camera);

        testShip.Render(game.modelBatch);
        tunnelFactory.Render(game.modelBatch, factoryUpdateTime);

        game.modelBatch.end();
        gameUI.render();

        // Drawn last so the countdown sits on top of the scene and the UI; it is hidden while
        // paused.
        if (!gameUI.isPaused && gameStartUp.isActive)
        {
            gameStartUp.render();
        }
    }

    @Override
    public void resize(int width, int height) {
        gameCamera.Resize(width, height);
        gameUI.resize(width, height);

        if (gameStartUp.isActive)
        {
            gameStartUp.resize(width, height);
        }
    }

    @Override
    public void show() {

        // The countdown starts at 3 seconds each time the screen is shown.
        gameStartUp = new GameStartUp(3, game);
        gameCamera = new ShipCamera();
        timesHitSlowMo = 0;
        testShip = new Ship(this, "ship");
        tunnelFactory = new TunnelFactory(testShip, gameCamera);
        gameCamera.SetToFollow(testShip);

        Gdx.gl.glEnable(GL20.GL_TEXTURE_2D);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDepthFunc( GL20.GL_LESS );
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {
        gameUI.pause();

    }

    @Override
    public void resume() {
        // pause and resume make the same UI call; resume also restores the depth test and the LESS
        // depth function set in show.
        gameUI.pause();
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDepthFunc( GL20.GL_LESS );
    }

    @Override
    public void dispose() {

    }
}
