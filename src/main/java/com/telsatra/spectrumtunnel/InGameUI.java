/*
 * Draws and drives the in-game overlay: the running score, bonus and slow-motion displays during
 * play, a dimmed pause menu, and a game-over summary. The two flags isPaused and isOver hold the
 * state, and both Update and render branch on them every frame. gameOver sets isOver, and pause
 * sets isPaused unless the game is already over. The retry, menu, Back and end-game paths clear
 * both flags, the bonus texts and the slow-motion time before switching screens. Touch points are
 * unprojected through the inherited camera into unprojected, which the button checks then read.
 * SetFinalScore fills the summary texts that the game-over view draws.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class InGameUI extends UIElement {
	/**
	 * render copies this into intScore's text at the start of every frame, so callers only need to
	 * change the number.
	 */
	public int myScore = 0;
	boolean isPaused = false, isOver = false;
	/**
	 * Holds the last touch point in camera coordinates and keeps it after release, so the
	 * release-based button checks can still test where the finger lifted.
	 */
	Vector3 unprojected = new Vector3(0,0,0);
	
	SpriteBatch batch;
	BitmapFont font;
	SpectrumTunnel game;
	
	MenuText intScore;
	MenuText scoreText;
	
	ScoreBonusElement scoreBonusElement;
	
	MenuText pausedText;
	MenuText resumeText;
	MenuText endGameText;
	
	MenuText gameOverText;
	MenuText finalScoreText;
	MenuText retryText;
	MenuButton retryButton;
	MenuText menuText;
	MenuText extraScore;
	MenuText lenghtTravelledText;
	MenuText numSlowMo;
	
	SlowMotionElement slowMotionElement;
	
	Sprite dimBackgroundSprite;
	
	MenuButton pauseButton;
	
	MenuButton soundOffButton;
	MenuButton soundOnButton;
	MenuButton currentSoundButton;
	
	
	public InGameUI(SpectrumTunnel game, SpriteBatch batch, BitmapFont fontToUse)
	{
		this.batch = batch;
		font = fontToUse;
		this.game = game;
		
		// Positions are camera coordinates. Centred texts subtract half their width from x, which
		// puts x = 0 at the middle of the view.
		intScore = new MenuText(font, "0", new Vector2(-282, 218), 1, 0, false, false);
		scoreText = new MenuText(font, "Score:", new Vector2(-380, 220), 1, 0, false, false);

		scoreBonusElement = new ScoreBonusElement(fontToUse);

		pausedText = new MenuText(font, "Paused", new Vector2(0,0), 3, 0, false, false);
		// The width is known only once the text is built, so centring has to follow construction.
		pausedText.setPosition(-pausedText.rectangle.width / 2, 200);

		resumeText = new MenuText(font, "Resume", new Vector2(0,0), 2.5f, 5, true, false);
		resumeText.setPosition(-resumeText.rectangle.width / 2, 40);
		
		endGameText = new MenuText(font, "End game", new Vector2(0,0), 2.5f, 5, true, true);
		endGameText.setPosition(-endGameText.rectangle.width / 2, -80);
		
		gameOverText = new MenuText(font, "Game over!", new Vector2(0,0), 4.5f, 0, false, false);
		gameOverText.setPosition(-gameOverText.rectangle.width / 2, 220);
		
		// SetFinalScore replaces this instance. It is drawn as is only if the game ends without
		// that call.
		finalScoreText = new MenuText(font, "Final score: 0", new Vector2(0, 0), 3, 0, false, false);
		finalScoreText.setPosition(-finalScoreText.rectangle.width / 2, -40);
		
		retryText = new MenuText(font, "Retry", new Vector2(180, -160), 2.5f, 10, true, false);
		retryButton = new MenuButton("data/textures/retry.png",new Vector2(120, -210), 50, true, false);
		
		menuText = new MenuText(font, "Menu", new Vector2(-360, -160), 2.5f, 10, true, false);
		
		extraScore = new MenuText(font, "Extra score received: ", new Vector2(0,0), 1.5f, 0, false, false);
		lenghtTravelledText = new MenuText(font, "Lenght travelled: ", new Vector2(0,0), 1.5f, 0, false, false);
		numSlowMo = new MenuText(font, "Times in slowmo: ", new Vector2(0,0), 1.5f, 0, false, false);
		
		this.slowMotionElement = new SlowMotionElement();
		
		// A 4x4 white sprite scaled by 10000 covers far more than the visible area. Tinted black
		// at 0.8 alpha, it darkens everything drawn earlier in the batch.
		dimBackgroundSprite = new Sprite(game.white4by4);
		dimBackgroundSprite.setScale(10000);
		dimBackgroundSprite.setPosition(-5000, -5000);
		dimBackgroundSprite.setColor(0, 0, 0, 0.8f);
		
		pauseButton = new MenuButton("data/textures/pause.png", new Vector2(340, 165), 50, true, false);
		
		float buttonSize = 75;
		soundOffButton = new MenuButton("data/textures/soundOff.png", new Vector2(400 - buttonSize - 10, -230), buttonSize, true, false);
		soundOnButton = new MenuButton("data/textures/soundOn.png", new Vector2(400 - buttonSize - 10, -230), buttonSize, true, false);
		// The shown icon is the state a tap switches to: while sound is off, the "on" button is
		// shown. render picks it again on every paused frame.
		if(SpectrumTunnel.soundOff) currentSoundButton = soundOnButton;
		else currentSoundButton = soundOffButton;
		
	}
	
	/**
	 * Rebuilds the summary texts with the given numbers. isHighScore only changes the headline
	 * label. The headline is centred at y = 100, and the three stats sit left-aligned at x = -360
	 * with distance at 10, extra score at -30 and slow motion at -70.
	 */
	public void SetFinalScore(int score, int numextraScore, int travelled, int slowmo, boolean isHighScore)
	{
		if(!isHighScore){
			finalScoreText = new MenuText(font, "Final score: " + score, new Vector2(0, 0), 2.5f, 0, false, false);
			finalScoreText.setPosition(-finalScoreText.rectangle.width / 2, 100);
		}
		else {
			finalScoreText = new MenuText(font, "New highscore: "+ score, new Vector2(0, 0), 2.5f, 0, false, false);
			finalScoreText.setPosition(-finalScoreText.rectangle.width / 2, 100);
		}
		extraScore = new MenuText(font, "Extra score received: " + numextraScore, new Vector2(0,0), 1.5f, 0, false, false);
		extraScore.setPosition(-360, -30);
		lenghtTravelledText = new MenuText(font, "Distance travelled: " + travelled, new Vector2(0,0), 1.5f, 0, false, false);
		lenghtTravelledText.setPosition(-360, 10);
		numSlowMo = new MenuText(font, "Times in slowmo: " + slowmo, new Vector2(0,0), 1.5f, 0, false, false);
		numSlowMo.setPosition(-360, -70);
		
	}
	
	public void Update(float delta)
	{
		// The point is refreshed only while touched. On the release frame the buttons therefore
		// test the position from the last touched frame.
		if(Gdx.input.isTouched())
		{
			int x = Gdx.input.getX();
			int y = Gdx.input.getY();
			unprojected.set(x,y,0);
			camera.unproject(unprojected);
		}
		
		if(isOver)
		{
			if(Gdx.input.isKeyPressed(Keys.BACK) || Gdx.input.isKeyPressed(Keys.ESCAPE)){
				// A held Back key acts only while SpectrumTunnel.wasBackPressed is false. This
				// path returns to the menu without resetting myScore.
				if(SpectrumTunnel.wasBackPressed == false){
					isPaused = false;
					isOver = false;
					scoreBonusElement.bonusTexts.clear();
					slowMotionElement.slowMotionTime = 0;
					game.setScreen(game.mainMenuScreen);
				}
			}
			
			if(Gdx.input.isTouched())
			{
				int x = Gdx.input.getX();
				int y = Gdx.input.getY();
				unprojected.set(x,y,0);
				camera.unproject(unprojected);
			}
			// Retry resets the score as well as the flags, starts the game screen again and logs a
			// "retry" event.
			if(retryText.isTouched(unprojected.x, unprojected.y) || retryButton.isTouched(unprojected.x, unprojected.y))
			{
				isPaused = false;
				isOver = false;
				myScore = 0;
				scoreBonusElement.bonusTexts.clear();
				slowMotionElement.slowMotionTime = 0;
				game.setScreen(game.gameScreen);
				game.adHandler.logAnalytics("retry", null);
			}
			
			else if(menuText.isTouched(unprojected.x, unprojected.y))
			{
				isPaused = false;
				isOver = false;
				myScore = 0;
				scoreBonusElement.bonusTexts.clear();
				slowMotionElement.slowMotionTime = 0;
				game.setScreen(game.mainMenuScreen);
			}
		}
		else if(isPaused == false && (Gdx.input.isKeyPressed(Keys.BACK) || Gdx.input.isKeyPressed(Keys.ESCAPE))){
			pause();
			// This press is used up by the pause, so render's Back check ends the game only on the
			// next press.
			SpectrumTunnel.wasBackPressed = true;
		}
		else
		{
			if(isPaused)
			{
				if(resumeText.isTouched(unprojected.x, unprojected.y))
				{
					isPaused = false;
					game.adHandler.logAnalytics("game_resumed", null);
					// Returning here skips the pause-button test and the element updates for the
					// frame of the resume tap.
					return;
				}
				else if(endGameText.isTouched(unprojected.x, unprojected.y))
				{
					forcefullExit();
				}
				// This tests whichever sound icon render drew last, so the toggle always matches
				// the icon on screen.
				if(currentSoundButton.isTouched(unprojected.x, unprojected.y))
				{
					if (SpectrumTunnel.soundOff){
						game.setSoundOff(false);
					}
					else {
						game.setSoundOff(true);
					}
				}
			}
			// A frame that pauses the game, or is paused, skips the bonus and slow-motion updates.
			if(isPaused == false && isOver == false && pauseButton.isTouched(unprojected.x, unprojected.y)){
				pause();
			}
			else if(isPaused == false){
				scoreBonusElement.Update(delta);
				slowMotionElement.Update(delta);
			}
		}
	}
	
	/**
	 * Ends a run without a game-over screen. It resets score, flags, bonus texts and slow-motion
	 * time, logs the exit and shows the main menu. It is reached from the "End game" tap and from
	 * Back while paused.
	 */
	public void forcefullExit()
	{
		isPaused = false;
		isOver = false;
		myScore = 0;
		scoreBonusElement.bonusTexts.clear();
		slowMotionElement.slowMotionTime = 0;
		game.adHandler.logAnalytics("forcefull_exit", null);
		game.setScreen(game.mainMenuScreen);
		
	}
	
	public void pause()
	{			
		// When the game is over, this keeps isPaused false so the pause menu and the summary never
		// overlap.
		if(isOver == true) isPaused = false;
		else {
			game.adHandler.logAnalytics("game_paused", null);
			isPaused = true;
		}
	}
	
	public void gameOver()
	{
		// Clearing the pause makes render take the game-over branch.
		isPaused = false;
		isOver = true;
	}
	
	@Override
	public void render()
	{
		intScore.textToRender = Integer.toString(myScore);
		super.render();
		batch.setProjectionMatrix(camera.combined);
		font.setColor(0,1,0,1);
		batch.begin();
		batch.enableBlending();
		// The play HUD, including the pause button, is drawn only while neither overlay is up.
		if(isPaused == false && isOver == false)
		{
			intScore.draw(batch);
			scoreText.draw(batch);
			
			if(slowMotionElement.isActive == true) slowMotionElement.Render(batch);
			
			scoreBonusElement.Render(batch);
			pauseButton.draw(batch);
		}
		
		if(isPaused)
		{
			if(Gdx.input.isKeyPressed(Keys.BACK) || Gdx.input.isKeyPressed(Keys.ESCAPE)){
				if(SpectrumTunnel.wasBackPressed == false){
					forcefullExit();
				}
			}
			// The dim sprite is drawn before the menu items so they appear over it. The score is
			// drawn again so it stays visible while paused.
			dimBackgroundSprite.draw(batch);
			intScore.draw(batch);
			scoreText.draw(batch);
			pausedText.draw(batch);
			resumeText.draw(batch);
			endGameText.draw(batch);
			// currentSoundButton is chosen here each paused frame, before Update's next tap test
			// uses it.
			if(SpectrumTunnel.soundOff){
				currentSoundButton = soundOnButton;
				soundOnButton.draw(batch);
			}
			else{
				currentSoundButton = soundOffButton;
				soundOffButton.draw(batch);
			}
		}
		else if(isOver)
		{
			dimBackgroundSprite.draw(batch);
			gameOverText.draw(batch);
			finalScoreText.draw(batch);
			lenghtTravelledText.draw(batch);
			extraScore.draw(batch);
			numSlowMo.draw(batch);
			retryText.draw(batch);
			menuText.draw(batch);
			retryButton.draw(batch);
		}
		
		batch.end();
	}
	
	
	
	

}
