/*
 * The options screen, which chooses between accelerometer and touch steering, sets the sensitivity
 * for the chosen mode with a slider and Less/More buttons, and toggles sound. Each render
 * unprojects the pointer into the UI camera and polls every control's isTouched. It then copies
 * the slider value into the static sensitivity for the active mode and draws all the elements. The
 * sensitivities and the useTouch flag live in static fields and user prefs; they are written to
 * the prefs when the screen is left with the Back key or the Back label.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class OptionsScreen extends UIElement implements Screen {
	SpectrumTunnel game;
	BitmapFont font;
	SpriteBatch batch;
	
	ArrayList<MenuElement> menuElements;
	MenuText optionsText;
	MenuText controlsText;
	MenuText useAccelerometerText;
	MenuText useTouchText;
	MenuText backText;
	
	/**
	 * OK and notOK act as a tick and a cross. Whichever sprite sits at y 125 marks the
	 * accelerometer row, and the one at y 50 marks the touch row.
	 */
	MenuButton OK;
	MenuButton notOK;
	
	MenuText sensivity;
	SliderElement sensitityElement;
	MenuText less;
	MenuText more;
	
	/**
	 * Static, so the values outlive this screen and are shared by every instance.
	 */
	static float accelometerSensitivity;
	static float touchSensitivity;
	
	Vector3 hitVector3 = new Vector3(0,0,0);
	
	MenuButton soundOffButton;
	MenuButton soundOnButton;
	MenuButton currentSoundButton;
	
	public OptionsScreen(SpectrumTunnel game) {
		this.game = game;
		
		this.font = this.game.font;
		this.batch = this.game.spriteBatch;
		
		menuElements = new ArrayList<MenuElement>();
		
		optionsText = new MenuText(font, "Options", new Vector2(-380, 225), 3, 0, false, false);
		
		controlsText = new MenuText(font, "Controls", new Vector2(-360, 225), 2, 0, false, false);
		menuElements.add(controlsText);
		useAccelerometerText = new MenuText(font, "Use accelometer / tilt", new Vector2(-310, 155), 1.5f, 15, true, false);
		menuElements.add(useAccelerometerText);
		useTouchText = new MenuText(font, "Use touch screen", new Vector2(-310, 80), 1.5f, 15, true, false);
		menuElements.add(useTouchText);
		
		backText = new MenuText(font, "<Back", new Vector2(-380, -180), 2f, 10, true, true);
		menuElements.add(backText);
		
		OK = new MenuButton("data/textures/ok.png", new Vector2(-360,125), 32, false, false);
		menuElements.add(OK);
		
		notOK = new MenuButton("data/textures/notok.png", new Vector2(-360,50), 32, false, false);
		menuElements.add(notOK);
		
		sensivity = new MenuText(font, "Accelometer sensitivity", new Vector2(-360, 20), 1.5f, 0, false, false);
		menuElements.add(sensivity);
		
		sensitityElement = new SliderElement(0,1);
		menuElements.add(sensitityElement);
		sensitityElement.SetPosition(new Vector2(-128,-100));
		
		less = new MenuText(font, "Less", new Vector2(-380, -70), 1.5f, 0, true, false);
		
		more = new MenuText(font, "More", new Vector2(285, -70), 1.5f, 0, true, false);
		
		menuElements.add(less);
		menuElements.add(more);
		
		// Both values default to 0.5 when no preference is stored.
		touchSensitivity = SpectrumTunnel.getPrefsFloat(SpectrumTunnel.userPrefs, "touchSensitivity", 0.5f);
		accelometerSensitivity = SpectrumTunnel.getPrefsFloat(SpectrumTunnel.userPrefs, "accelometerSensitivity", 0.5f);
		
		// The slider shows only the sensitivity of the active control mode.
		if(SpectrumTunnel.useTouch) {
			sensitityElement.SetValue(touchSensitivity);
			notOK.sprite.setPosition(-360, 125);
			OK.sprite.setPosition(-360,50);
			sensivity.textToRender = "Touch sensitivity";
		}
		else {
			sensitityElement.SetValue(accelometerSensitivity);
		}
		
		
		float buttonSize = 75;
		// Both sound buttons occupy the same spot, and only one is drawn and polled at a time.
		soundOffButton = new MenuButton("data/textures/soundOff.png", new Vector2(400-buttonSize - 10, -230), buttonSize, true, false);
		soundOnButton = new MenuButton("data/textures/soundOn.png", new Vector2(400-buttonSize - 10, -230), buttonSize, true, false);
		currentSoundButton = soundOnButton;
	}

	@Override
	public void render(float delta) {
		super.render();
		
		batch.setProjectionMatrix(camera.combined);
		
		sensitityElement.Update(camera);
		
		// Input coordinates are in screen pixels, so they are unprojected into the camera's world
		// space before the hit tests.
		hitVector3.set(Gdx.input.getX(), Gdx.input.getY(), 0);
		camera.unproject(hitVector3);
		
		if(Gdx.input.isKeyPressed(Keys.BACK)  || Gdx.input.isKeyPressed(Keys.ESCAPE)) {
			// The shared wasBackPressed flag is checked so that a held key does not trigger this
			// again, for example a press carried over from another screen.
			if(!SpectrumTunnel.wasBackPressed) {
				SpectrumTunnel.putPrefsFloat(SpectrumTunnel.userPrefs, "touchSensitivity", touchSensitivity);
				SpectrumTunnel.putPrefsFloat(SpectrumTunnel.userPrefs, "accelometerSensitivity", accelometerSensitivity);
				SpectrumTunnel.prefsFlush(SpectrumTunnel.userPrefs);
				this.game.setScreen(this.game.mainMenuScreen);
			}
		}
		
		if(less.isTouched(hitVector3.x, hitVector3.y)) {
			// Each tap moves the slider by 0.05. Any limits on the value are up to SliderElement.
			sensitityElement.SetValue(sensitityElement.getValue() - 0.05f);
		}
		if(more.isTouched(hitVector3.x, hitVector3.y)) {
			sensitityElement.SetValue(sensitityElement.getValue() + 0.05f);
		}
		
		if(backText.isTouched(hitVector3.x, hitVector3.y)) {
			SpectrumTunnel.putPrefsFloat(SpectrumTunnel.userPrefs, "touchSensitivity", touchSensitivity);
			SpectrumTunnel.putPrefsFloat(SpectrumTunnel.userPrefs, "accelometerSensitivity", accelometerSensitivity);
			SpectrumTunnel.prefsFlush(SpectrumTunnel.userPrefs);
			this.game.setScreen(this.game.mainMenuScreen);
		}
		if(useAccelerometerText.isTouched(hitVector3.x, hitVector3.y)) {
			if(SpectrumTunnel.useTouch) { 
				SpectrumTunnel.useTouch = false; 
				OK.sprite.setPosition(-360,125);
				notOK.sprite.setPosition(-360, 50);
				sensivity.textToRender = "Accelerometer sensitivity";
				sensitityElement.SetValue(accelometerSensitivity);
			}
			// The preference is written even when accelerometer mode was already active.
			SpectrumTunnel.putPrefsBoolean(SpectrumTunnel.userPrefs, "useTouch", false);
			SpectrumTunnel.prefsFlush(SpectrumTunnel.userPrefs);
		}
		if(useTouchText.isTouched(hitVector3.x, hitVector3.y)) {
			if(!SpectrumTunnel.useTouch) { 
				SpectrumTunnel.useTouch = true; 
				notOK.sprite.setPosition(-360,125);
				OK.sprite.setPosition(-360, 50);
				sensivity.textToRender = "Touch sensitivity";
				sensitityElement.SetValue(touchSensitivity);
			}
			SpectrumTunnel.putPrefsBoolean(SpectrumTunnel.userPrefs, "useTouch", true);
			SpectrumTunnel.prefsFlush(SpectrumTunnel.userPrefs);
		}
		// The cross button toggles the mode instead of setting one. It swaps the tick and cross,
		// relabels and reloads the slider, and saves the preference.
		if(notOK.isTouched(hitVector3.x, hitVector3.y)) {
			if(!SpectrumTunnel.useTouch) { 
				SpectrumTunnel.useTouch = true; 
				notOK.sprite.setPosition(-360,125);
				OK.sprite.setPosition(-360, 50);
				sensivity.textToRender = "Touch sensitivity";
				sensitityElement.SetValue(touchSensitivity);
				SpectrumTunnel.putPrefsBoolean(SpectrumTunnel.userPrefs, "useTouch", true);
				SpectrumTunnel.prefsFlush(SpectrumTunnel.userPrefs);
			}
			else {
				SpectrumTunnel.useTouch = false; 
				OK.sprite.setPosition(-360,125);
				notOK.sprite.setPosition(-360, 50);
				sensivity.textToRender = "Accelerometer sensitivity";
				sensitityElement.SetValue(accelometerSensitivity);
				SpectrumTunnel.putPrefsBoolean(SpectrumTunnel.userPrefs, "useTouch", false);
				SpectrumTunnel.prefsFlush(SpectrumTunnel.userPrefs);
			}
		}
		// currentSoundButton is the button drawn on the previous frame, so the tap goes to the
		// icon the user actually saw.
		if(this.currentSoundButton.isTouched(hitVector3.x, hitVector3.y)) {
			if(SpectrumTunnel.soundOff) {
				this.game.setSoundOff(false);
			}
			else {
				this.game.setSoundOff(true);
			}
		}
		
		// This runs every frame, so any slider change, including one from Less/More, is written
		// straight back to the active mode's static value.
		if(SpectrumTunnel.useTouch) {
			touchSensitivity = sensitityElement.getValue();
		}
		else {
			accelometerSensitivity = sensitityElement.getValue();
		}
		
		Gdx.gl.glCullFace(GL20.GL_BACK);
		
		font.setColor(0, 1, 0, 1);
		
		batch.begin();
		
		batch.enableBlending();
		
		for(int i = 0; i < menuElements.size(); i++) {
			menuElements.get(i).draw(batch);
		}
		
		
		// When sound is off, the "sound on" icon is shown, so the icon shows the action a tap will
		// perform. The button polled on the next frame is set here.
		if(SpectrumTunnel.soundOff) {
			this.currentSoundButton = this.soundOnButton;
			soundOnButton.draw(batch);
		}
		else {
			this.currentSoundButton = this.soundOffButton;
			soundOffButton.draw(batch);
		}
		
		batch.end();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

	@Override
	public void show() {
		if(SpectrumTunnel.useTouch) {
			sensitityElement.SetValue(touchSensitivity);
			notOK.sprite.setPosition(-360, 125);
			OK.sprite.setPosition(-360,50);
			sensivity.textToRender = "Touch sensitivity";
		}
		else {
			OK.sprite.setPosition(-360,125);
			notOK.sprite.setPosition(-360, 50);
			sensivity.textToRender = "Accelerometer sensitivity";
			sensitityElement.SetValue(accelometerSensitivity);
		}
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
