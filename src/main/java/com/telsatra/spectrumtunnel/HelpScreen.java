/*
 * Shows two stacked help images that scroll vertically by dragging and keep drifting after
 * release, plus a Back text. Every render checks the back keys and the Back text, works out the
 * scroll offset and places both images from it, then draws them through the inherited camera. Both
 * images use the same offset, so they stay 1024 units apart.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class HelpScreen  extends UIElement  implements Screen {

    SpectrumTunnel game;
    MenuButton help1Button;
    MenuButton help2Button;
    MenuText backText;
    SpriteBatch batch;
    /**
     * Last non-zero drag step, used as the drift speed once the finger lifts.
     */
    float lastDelta;
    /**
     * Scroll offset, kept between 0 and 1400; 0 shows the top of the first image.
     */
    float currentPoint = 0.0f;

    public HelpScreen(SpectrumTunnel game)
    {
        super();
        this.game = game;
        batch = game.spriteBatch;
        help1Button = new MenuButton("data/textures/help1.png", new Vector2(-512,-780),1024,false,false);
        help2Button = new MenuButton("data/textures/help2.png", new Vector2(-512,-1804),1024,false,false);
        backText = new MenuText(game.font, "<Back", new Vector2(220.0f,220.0f), 2.0f, 10.0f, true, true);
    }

    Vector3 hitVector3 = new Vector3();

    @Override
    public void render(float delta) {

        // The key is ignored while game.wasBackPressed is set.
        if ((Gdx.input.isKeyPressed(Input.Keys.BACK) ||  Gdx.input.isKeyPressed(Input.Keys.ESCAPE)) && !game.wasBackPressed)
        {
            game.setScreen(game.mainMenuScreen);
        }

        hitVector3.set(Gdx.input.getX(), Gdx.input.getY(), 0);
        camera.unproject(hitVector3);

        if (backText.isTouched(hitVector3.x, hitVector3.y))
        {
            game.setScreen(game.mainMenuScreen);
        }

        if (Gdx.input.isTouched())
        {
            float deltaY = Gdx.input.getDeltaY();

            // Screen y grows downward, so dragging up gives a negative deltaY and raises the
            // offset, moving the images up.
            currentPoint -= deltaY;

            if (currentPoint < 0.0f)
            {
                currentPoint = 0.0f;
            }
            else if (currentPoint > 1400.0f)
            {
                currentPoint = 1400.0f;
            }

            help1Button.setPosition(-512, currentPoint - 780);
            help2Button.setPosition(-512, currentPoint - 1804);

            if (deltaY != 0.0f)
            {
                // Zero-delta frames are skipped, so holding still before release keeps the earlier
                // drag speed for the drift.
                lastDelta = deltaY;
            }
        }

        // Keep scrolling with decaying momentum after release
        if (!Gdx.input.isTouched())
        {
            currentPoint -= lastDelta;

            if (currentPoint < 0.0f)
            {
                currentPoint = 0.0f;
            }
            else if (currentPoint > 1400.0f)
            {
                currentPoint = 1400.0f;
            }

            help1Button.setPosition(-512, currentPoint - 780);
            help2Button.setPosition(-512, currentPoint - 1804);

            // The drift shrinks 5% per frame: a step of 10 falls to about 4.9 after 14 frames.
            lastDelta = lastDelta * 0.95f;
        }

        super.render();
        batch.setProjectionMatrix(camera.combined);
        // Back faces are culled before the sprites are drawn.
        Gdx.gl.glCullFace(GL20.GL_BACK);
        batch.begin();
        batch.enableBlending();
        help1Button.draw(batch);
        help2Button.draw(batch);
        backText.draw(batch);

        batch.end();
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {

    }
}
