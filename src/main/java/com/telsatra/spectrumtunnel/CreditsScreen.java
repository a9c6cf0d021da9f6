/*
 * Credits screen that moves four stacked credit images and three link buttons together by one
 * shared scroll offset. Each frame it handles leaving the screen and repositions every element
 * from the offset. It then applies touch dragging and opens a link for a button under the touch
 * point. Once dragging has stopped for stopScrollTime seconds, the offset advances on its own.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class CreditsScreen extends UIElement implements Screen {
	/**
	 * The four images are 1024 units tall and sit one below the other, starting at y -980, so they
	 * begin at -980, -2004, -3028 and -4052.
	 */
	int startOffset = -980;
	Vector2 credit1Pos = new Vector2(-512,startOffset);
	Vector2 credit2Pos = new Vector2(-512,startOffset-1024);
	Vector2 credit3Pos = new Vector2(-512,startOffset-2048);
	Vector2 credit4Pos = new Vector2(-512,startOffset-3072);

	/**
	 * Added to the y of every element; it is reset to 0 in show and is never allowed below 0.
	 */
	float currentOffset = 0;
	/**
	 * Seconds after the last touch before automatic scrolling resumes; curStopScrollLeft counts
	 * this down and starts at 0, so scrolling begins at once.
	 */
	float stopScrollTime = 1;
	float curStopScrollLeft = 0;

	SpectrumTunnel game;
	SpriteBatch batch;
	
	MenuButton credit1Button, credit2Button, credit3Button, credit4Button;
	MenuText backText;
	MenuButton tosButton;
	MenuButton privacyButton;
	MenuButton licensesButton;
	Sprite dimBgSprite;

	Vector3 hitVector3 = new Vector3();

	public CreditsScreen(SpectrumTunnel game) {
		this.game = game;
		batch = this.game.spriteBatch;

		credit1Button = new MenuButton("data/textures/credits1.png",credit1Pos,
			1024,false,false);
		credit2Button = new MenuButton("data/textures/credits2.png",credit2Pos,
			1024,false,false);
		credit3Button = new MenuButton("data/textures/credits3.png",credit3Pos,
			1024,false,false);
		credit4Button = new MenuButton("data/textures/credits4.png",credit4Pos,
			1024,false,false);

		backText = new MenuText(this.game.font,"<Back", new Vector2(220, 220),2,10,true, true);

		dimBgSprite = new Sprite(game.white4by4);
		dimBgSprite.setScale(1000, 1);
		dimBgSprite.setPosition(0, -560);
		dimBgSprite.setSize(4, 400);
		dimBgSprite.setColor(Color.BLACK);

		tosButton = new MenuButton("data/textures/tosButton.png",new Vector2(-200,50),100,
			true,false);
		privacyButton = new MenuButton("data/textures/privacyButton.png",new Vector2(100,50),100,
			true,false);
		licensesButton = new MenuButton("data/textures/licenseButton.png",new Vector2(-50,50),
			100,true,false);
	}

	@Override
	public void show() {
		currentOffset = 0;
	}

	@Override
	public void render(float delta) {
		if ((Gdx.input.isKeyPressed(Input.Keys.BACK) || Gdx.input.isKeyPressed(Input.Keys.ESCAPE)) && !SpectrumTunnel.wasBackPressed) {
			game.setScreen(game.mainMenuScreen);
		}
		// The touch point is converted into camera coordinates before any of the hit tests below.
		hitVector3.set(Gdx.input.getX(), Gdx.input.getY(), 0);
		camera.unproject(hitVector3);
		if (backText.isTouched(hitVector3.x, hitVector3.y)) {
			game.setScreen(game.mainMenuScreen);
		}
		// Positions use the offset left by the previous frame, so the drag and the drift below
		// take effect on the next frame.
		credit1Button.setPosition(credit1Pos.x,credit1Pos.y+currentOffset);
		credit2Button.setPosition(credit2Pos.x,credit2Pos.y+currentOffset);
		credit3Button.setPosition(credit3Pos.x,credit3Pos.y+currentOffset);
		credit4Button.setPosition(credit4Pos.x,credit4Pos.y+currentOffset);
		tosButton.setPosition(-200,currentOffset+50);
		privacyButton.setPosition(100,currentOffset+50);
		licensesButton.setPosition(-50,currentOffset+50);
		// libGDX screen y grows downward, so dragging the finger up gives a negative deltaY and
		// raises the offset, and dragging down lowers it until the clamp at 0; only the lower
		// bound is clamped.
		if (Gdx.input.isTouched()) {
			curStopScrollLeft = stopScrollTime;
			float deltaY = Gdx.input.getDeltaY();
			currentOffset -= deltaY;
			if (currentOffset < 0) currentOffset = 0;
		}
		// The hit tests use this frame's positions, which already include the offset.
		if (privacyButton.isTouched(hitVector3.x,hitVector3.y)) {
			game.adHandler.logAnalytics("open_privacy",null);
			Gdx.app.getNet().openURI("https://spectrum-tunnel.example/privacy");
		}
		if (tosButton.isTouched(hitVector3.x,hitVector3.y)) {
			game.adHandler.logAnalytics("open_tos",null);
			Gdx.app.getNet().openURI("https://spectrum-tunnel.example/terms");
		}
		if (licensesButton.isTouched(hitVector3.x,hitVector3.y)) {
			game.adHandler.logAnalytics("open_licenses",null);
			Gdx.app.getNet().openURI("https://spectrum-tunnel.example/licenses");
		}
		// Auto-scroll adds 20 units per second, about 0.33 units per frame at 60 frames per
		// second, and resumes after a one-second pause in touching.
		if (curStopScrollLeft <= 0)
			currentOffset += 20*delta;
		else
			curStopScrollLeft -= delta;
			
		// The batch uses the camera's combined matrix, so elements are drawn in the same
		// coordinates the touch point was converted into.
		super.render();
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		batch.enableBlending();
		tosButton.draw(batch);
		privacyButton.draw(batch);
		licensesButton.draw(batch);
		credit1Button.draw(batch);
		credit2Button.draw(batch);
		credit3Button.draw(batch);
		credit4Button.draw(batch);
		backText.draw(batch);
		batch.end();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width,height);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
	}
}
