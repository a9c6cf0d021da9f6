/*
 * Shows the main menu and turns taps on its items into screen switches, leaderboard and
 * achievement calls, and the sound toggle. The constructor builds every item around the horizontal
 * centre and adds each one to menuTexts except the two sound buttons. render draws the list, picks
 * the sound icon that matches the current setting, fades in from black, then tests each item
 * against the current pointer position. Back or Escape exits the app while wasBackPressed is
 * false. Update and the Screen lifecycle methods do nothing.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class MainMenuScreen extends UIElement implements Screen {
	
	
	MenuButton currentSoundButton;
	MenuText yourStatisticsText;
	/**
	 * One Color is reused each frame to carry the fade alpha, so the fade creates no new Color
	 * objects.
	 */
	Color tintedBlack = new Color(Color.BLACK);
	/**
	 * Seconds of rendering since construction. It is changed only at the end of render, so the
	 * fade plays only once for each screen object.
	 */
	float timeElapsed = 0;

	
	SpectrumTunnel game;
	SpriteBatch batch;
	/**
	 * Items are drawn in list order. The sound buttons are kept out so that only the current one
	 * is drawn.
	 */
	ArrayList<MenuElement> menuTexts;
	
	BitmapFont font;
	
	MenuText logoButton;
	MenuText playButton;
	MenuText highscoresButton;
	MenuText achievementsButton;

	MenuButton helpButon;
	MenuButton optionsButton;
	MenuButton infoButton;
	
	MenuButton soundOffButton;
	MenuButton soundOnButton;
	
	MenuButton achievementsIcon;
	MenuButton hiscoresIcon;
	MenuButton achievementsIcon2;
	MenuButton hiscoresIcon2;
	
	Sprite dimForegroundSprite;
	
	Vector3 hitVector3 = new Vector3(0,0,0);
	
	public MainMenuScreen(SpectrumTunnel game)
	{
		this.game = game;
		batch = game.spriteBatch;
		menuTexts = new ArrayList<MenuElement>();
		font = game.font;
		
		logoButton = new MenuText(font,"Spectrum Tunnel", new Vector2(0,0), 3, 0, false, false);
		logoButton.setPosition(-logoButton.layout.width / 2, 225);
		menuTexts.add(logoButton);
		
		playButton = new MenuText(font,"Start", new Vector2(0,0), 3, 10, true, false);
		playButton.setPosition(-playButton.layout.width / 2, 120);
		menuTexts.add(playButton);
		
		highscoresButton = new MenuText(font,"Leaderboards", new Vector2(0,0), 2, 10, true, false);
		highscoresButton.setPosition(-highscoresButton.layout.width / 2, 10);
		menuTexts.add(highscoresButton);
		
		achievementsButton = new MenuText(font,"Achievements", new Vector2(0,0), 2, 10, true, false);
		achievementsButton.setPosition(-achievementsButton.layout.width / 2, -80);
		menuTexts.add(achievementsButton);
		
		float buttonSize = 75;
		float spaceBetween = 30;
		float baseHeight = -230;
		// Bottom row: help sits centred, options one button plus the gap to its left, and info to
		// its right. With size 75 and gap 30 the x values are -142.5, -37.5 and 67.5.
		helpButon = new MenuButton("data/textures/question.png", new Vector2(0 - buttonSize / 2, baseHeight), buttonSize, true, false);
		menuTexts.add(helpButon);
		
		optionsButton = new MenuButton("data/textures/settings.png", new Vector2((0 - buttonSize / 2) - buttonSize - spaceBetween,baseHeight), buttonSize, true, false);
		menuTexts.add(optionsButton);
		
		infoButton = new MenuButton("data/textures/info.png", new Vector2((0 + buttonSize / 2) + spaceBetween, baseHeight), buttonSize, true, false);
		menuTexts.add(infoButton);
		
		// x = 400 - 75 - 10 = 315 puts both sound icons at the same spot in the bottom-right
		// corner.
		soundOffButton = new MenuButton("data/textures/soundOff.png", new Vector2(400 - buttonSize - 10, -230), buttonSize, true, false);
		soundOnButton = new MenuButton("data/textures/soundOn.png", new Vector2(400 - buttonSize - 10, -230), buttonSize, true, false);
		
		// The variables are reused for the smaller side icons, after the bottom row has already
		// used the larger values.
		buttonSize = 50;
		spaceBetween = 15;
		// Copying the position keeps the text from moving when the offset is added. The icon lands
		// 65 left of the text position and 42.5 below it.
		Vector2 achPos = new Vector2(achievementsButton.position);
		achPos.add(-buttonSize - spaceBetween, -buttonSize + spaceBetween/2);
		achievementsIcon = new MenuButton("data/textures/gplay_ach_icon.png", achPos, buttonSize, true, false);
		// setColor also derives the darker pressed tint from this green.
		achievementsIcon.setColor(new Color(0.0f,1.0f,0.0f,1.0f));
		menuTexts.add(achievementsIcon);
		
		Vector2 highPos = new Vector2(highscoresButton.position);
		highPos.add(-buttonSize - spaceBetween, -buttonSize + spaceBetween/2);
		hiscoresIcon = new MenuButton("data/textures/gplay_leaderboards_icon.png", highPos, buttonSize, true, false);
		hiscoresIcon.setColor(new Color(0.0f,1.0f,0.0f,1.0f));
		menuTexts.add(hiscoresIcon);
		
		// Mirrored icons on the right side of the texts
		Vector2 curPos = new Vector2(-achPos.x, achPos.y);
		// Negating x mirrors the point about the centre. Shifting left by the icon size then puts
		// a square icon's right edge on that mirrored point.
		curPos.add(-buttonSize, 0);
		achievementsIcon2 = new MenuButton("data/textures/gplay_ach_icon.png", curPos, buttonSize, true, false);
		achievementsIcon2.setColor(new Color(0.0f,1.0f,0.0f,1.0f));
		menuTexts.add(achievementsIcon2);
		
		curPos = new Vector2(-highPos.x, highPos.y);
		curPos.add(-buttonSize, 0);
		hiscoresIcon2 = new MenuButton("data/textures/gplay_leaderboards_icon.png", curPos, buttonSize, true, false);
		hiscoresIcon2.setColor(new Color(0.0f,1.0f,0.0f,1.0f));
		menuTexts.add(hiscoresIcon2);
		
		// This is the same oversized black overlay as in the game UI, used here for the fade.
		dimForegroundSprite = new Sprite(game.white4by4);
		dimForegroundSprite.setScale(10000);
		dimForegroundSprite.setPosition(-5000, -5000);
		dimForegroundSprite.setColor(tintedBlack);
		
	}
	
	public void Update()
	{
		
	}
	
	@Override
	public void render(float delta) {
		super.render();

		batch.setProjectionMatrix(camera.combined);
		Gdx.gl.glCullFace(GL20.GL_BACK);

		font.setColor(0,1,0,1);
		batch.begin();
		batch.enableBlending();
		for(int i = 0; i < menuTexts.size(); i++)
		{
			menuTexts.get(i).draw(batch);
		}
		
		// The selection runs before the tap tests below, so currentSoundButton is already set the
		// first time it is checked.
		if (SpectrumTunnel.soundOff){
			currentSoundButton = soundOnButton;
			soundOnButton.draw(batch);
		}
		else {
			currentSoundButton = soundOffButton;
			soundOffButton.draw(batch);
		}
		 
		// Fade in from black during the first second
		float alphaResult = 1 - timeElapsed;
		// Alpha drops from 1 to 0 over the first second; for example, at 0.25 s it is 0.75. Once
		// it goes negative the overlay is no longer drawn.
		if (alphaResult >= 0){
			dimForegroundSprite.setColor(tintedBlack.set(0, 0, 0, alphaResult));
			dimForegroundSprite.draw(batch);
		}
		
		batch.end();
		// The pointer is read every frame, touched or not. Button clicks are reported on release,
		// so they are tested against the position on that frame.
		hitVector3.set(Gdx.input.getX(), Gdx.input.getY(), 0);
		camera.unproject(hitVector3);
		
		// The checks are separate ifs, not a chain, so each item reacts on its own.
		if(playButton.isTouched(hitVector3.x, hitVector3.y))
		{
			game.setScreen(game.gameScreen);
		}
		if(optionsButton.isTouched(hitVector3.x, hitVector3.y))
		{
			game.setScreen(game.optionsScreen);
		}
		if(highscoresButton.isTouched(hitVector3.x, hitVector3.y) || hiscoresIcon.isTouched(hitVector3.x, hitVector3.y))
		{
			game.adHandler.showLeaderboards();
		}
		if(achievementsIcon.isTouched(hitVector3.x, hitVector3.y) || achievementsButton.isTouched(hitVector3.x, hitVector3.y))
		{
			game.adHandler.showAchievements();
		}
		if(helpButon.isTouched(hitVector3.x, hitVector3.y))
		{
			game.setScreen(game.helpScreen);
		}
		if(infoButton.isTouched(hitVector3.x, hitVector3.y))
		{
			game.setScreen(game.creditsScreen);
		}
		if(currentSoundButton.isTouched(hitVector3.x, hitVector3.y))
		{
			if (SpectrumTunnel.soundOff){
				game.setSoundOff(false);
			}
			else {
				game.setSoundOff(true);
			}
		}
	
		if((Gdx.input.isKeyPressed(Keys.BACK) || Gdx.input.isKeyPressed(Keys.ESCAPE))){
		if(SpectrumTunnel.wasBackPressed == false){
			Gdx.app.exit();
		}
		}
		// Time advances after drawing, so the first frame is drawn fully black.
		timeElapsed += delta;
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width,height);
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
