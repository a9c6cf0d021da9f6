/*
 * Shows a fading Welcome text and uses its second frame to build the remaining screens and start
 * the soundtrack, so the first frame appears before that slow work. After about six seconds of
 * accumulated frame time it hands control to the main menu.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class SplashScreen extends UIElement implements Screen {

  SpectrumTunnel game;
  SpriteBatch batch;
  
  MenuText welcomeText;
  
  float fadeTime = 1.0f;
  float fadeInTimeBegin = 2.0f;
  float fadeOutTimeBegin = 5.0f;
  float alpha = 0.0f;
  int renderedScreen = 0;
  float timeElapsed = 0.0f;
  
  Color alphaGreen;
  
  public SplashScreen (SpectrumTunnel game)
  {
    alphaGreen = new Color(Color.GREEN);
    
    this.game = game;
    this.batch = game.spriteBatch;
    welcomeText = new MenuText(game.font, "Welcome", new Vector2(-256, -128), 3.0f, 0, false, false);
    welcomeText.setPosition(-welcomeText.rectangle.width / 2.0f, welcomeText.rectangle.height / 2.0f);
    // The text keeps a reference to alphaGreen, so setting that color each frame changes the
    // text's fade.
    welcomeText.color = alphaGreen;
  }
  
  @Override
  public void render(float delta) {
    //initialize the rest of the game after the first frame has been shown
    if (renderedScreen == 1)
    {
      game.optionsScreen = new OptionsScreen(game);
      game.gameScreen = new GameScreen(game);
      game.mainMenuScreen = new MainMenuScreen(game);
      game.helpScreen = new HelpScreen(game);
      game.nowPlayingOverlay = new NowPlayingOverlay(game);
      game.creditsScreen = new CreditsScreen(game);
      game.loadSoundtrack();
      game.hasInitited = true;
    }
    
    
    // Timeline from the defaults: alpha stays 0 until 2 s, rises to 1 by 3 s (0.5 at 2.5 s), holds
    // until 5 s, then falls to 0 by 6 s (0.75 at 5.25 s).
    if (timeElapsed > fadeInTimeBegin && timeElapsed < fadeOutTimeBegin)
    {
      alpha = timeElapsed - fadeInTimeBegin;
      if (alpha > 1.0f)
        alpha = 1.0f;
    }
    
    if (timeElapsed > fadeOutTimeBegin)
    {
      alpha = 1 - (timeElapsed - fadeOutTimeBegin);
      if (alpha < 0.0f)
        alpha = 0.0f;
    }
    
    // setScreen does not end this call, so the faded text is still drawn once more after the
    // switch.
    if (timeElapsed > fadeOutTimeBegin + fadeTime)
      game.setScreen(game.mainMenuScreen);
    
    super.render();
    
    batch.setProjectionMatrix(camera.combined);
    
    batch.begin();
    batch.enableBlending();
    alphaGreen.set(0.0f, 1.0f, 0.0f, alpha);
    welcomeText.draw(batch);
    batch.end();
    
    renderedScreen++;
    timeElapsed += delta;
  }

  @Override
  public void resize(int width, int height) {
    super.resize(width, height);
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
