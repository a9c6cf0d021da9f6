/*
 * Shows the pre-round countdown overlay, with a Skip text that ends it at once. update counts the
 * timer down by each frame's time and, at zero or below, logs the start event and clears isActive,
 * which GameScreen checks to start play. render shows the remaining time to one decimal place and
 * draws the three texts with the shared SpriteBatch and font through the inherited camera.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.text.DecimalFormat;

public class GameStartUp extends UIElement {

    float timer;
    boolean isActive;
    SpriteBatch batch;
    BitmapFont font;
    MenuText startsIn;
    MenuText countDown;
    MenuText skipText;
    DecimalFormat df;
    SpectrumTunnel game;

    public GameStartUp(float timeToWait, SpectrumTunnel game)
    {
        super();

        this.game = game;
        timer = timeToWait;
        isActive = true;
        batch = game.spriteBatch;
        font = game.font;
        startsIn = new MenuText(font, "Starts in", new Vector2(0,0), 3.0f,0,false,false);
        // Centres the text horizontally by shifting it left by half its width.
        startsIn.setPosition(-startsIn.rectangle.width / 2.0f, 80.0f);
        countDown = new MenuText(font, Float.toString(timeToWait), new Vector2(0,0), 3.5f,0,false,false);
        countDown.setPosition(-countDown.rectangle.width / 2.0f, 0.0f);
        skipText = new MenuText(font, "Skip", new Vector2(-380.0f,-170.0f), 2.0f, 10.0f, true, false);
        // Right-aligns Skip, with its right edge 20 units inside x = 400.
        skipText.setPosition(400.0f - skipText.rectangle.width - 20.0f, -170.0f);

        df = new DecimalFormat("0.0");

    }

    int numSamples = 0;
    float samples = 0.0f;

    Vector3 hitVector3 = new Vector3();

    public void update(float dt)
    {
        timer = timer - dt;

        if (timer <= 0)
        {
            game.adHandler.logAnalytics("game_start", null);
            System.gc();
            isActive = false;
        }

        // Screen touch coordinates are unprojected through the inherited camera into the space the
        // texts are laid out in.
        hitVector3.set(Gdx.input.getX(),Gdx.input.getY(),0);
        camera.unproject(hitVector3);

        if (skipText.isTouched(hitVector3.x, hitVector3.y)) {
            game.adHandler.logAnalytics("skip_countdown", null);
            // The timer is set after the zero check, so the countdown ends on the next update,
            // when timer minus that frame's time is at or below 0.
            timer = 0;
        }
    }

    public void render()
    {
        // Formats with one decimal, so 2.34 seconds shows as "2.3".
        countDown.textToRender = df.format(timer);
        super.render();
        batch.setProjectionMatrix(camera.combined);

        font.setColor(0.0f, 1.0f, 0.0f, 1.0f);
        batch.begin();
        batch.enableBlending();
        skipText.draw(batch);
        startsIn.draw(batch);
        countDown.draw(batch);
        batch.end();
    }
}
