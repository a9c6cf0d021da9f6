/*
 * A "Now playing" banner with the track name over a dimmed strip. show sets the text and restarts
 * the clock. render then fades everything in, holds it, fades it out and stops drawing, advancing
 * the clock by dt each frame.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class NowPlayingOverlay extends UIElement {
	/**
	 * Starts well past fadeOutAt + 1, so nothing is drawn until show is first called.
	 */
	float timeElapsed = 100;
	float fadeInBeginAt = 0;
	float fadeOutAt = 7;
	Color fontColor = new Color(Color.GREEN);
	Color dimBgColor = new Color(Color.BLACK);
	SpectrumTunnel game;
	
	MenuText npText;
	MenuText trackText;
	Sprite dimBgSprite;
	
	public NowPlayingOverlay(SpectrumTunnel game) {
		this.game = game;
		
		npText = new MenuText(game.font, "Now playing", new Vector2(0,0), 0.8f, 0, false, false);
		npText.position.set(-npText.rectangle.width/2, 235);
		// Both labels hold a reference to fontColor, so changing fontColor in render recolours
		// them without further calls.
		npText.color = fontColor;
		
		trackText = new MenuText(game.font, "x", new Vector2(0,0), 0.8f, 0, false, false);
		trackText.color = fontColor;
		
		dimBgSprite = new Sprite(game.white4by4);
		dimBgSprite.setScale(1f, 1f);
		dimBgSprite.setPosition(0, 0);
		dimBgSprite.setSize(4, 4);
	}
	
	public void render(float dt, SpriteBatch batch) {
		super.render();
		
		// Drawing stops one second after fadeOutAt, which is 8 s. The fade itself already reaches
		// zero at about 7.33 s.
		if(timeElapsed > fadeOutAt + 1) return;

		batch.begin();
		batch.setProjectionMatrix(camera.combined);
		batch.enableBlending();
		
		float alpha;
		// The fade in and fade out each take a third of a second. At timeElapsed 0.2 the alpha is
		// 0.6. At 7.2 it is 1 - 0.2*3 = 0.4.
		if(timeElapsed < fadeOutAt) {
			alpha = (timeElapsed - fadeInBeginAt)*3;
			if(alpha >= 1) alpha = 1;
			if(alpha < 0) alpha = 0;
		}
		else {
			alpha = 1 - (timeElapsed - fadeOutAt) * 3;
			if(alpha < 0) alpha = 0;
		}
		
		fontColor.set(1, 1, 0, alpha);
		// The background strip never becomes more opaque than 0.8, even when the text is fully
		// visible.
		dimBgColor.set(0, 0, 0, alpha > 0.8f ? 0.8f : alpha);
		dimBgSprite.setColor(dimBgColor);
		dimBgSprite.draw(batch);
		npText.draw(batch);
		trackText.draw(batch);
		
		batch.end();
		
		timeElapsed += dt;
	}
	
	public void resize(int width, int height) {
		super.resize(width, height);
	}
	
	public void show(String track) {
		// The scale is set before setText so the measured width matches the 0.8 scale that draw
		// uses.
		game.font.getData().setScale(0.8f, 0.8f);
		trackText.setText(track);
		float w = trackText.rectangle.width;
		
		trackText.position.set(-w/2, 210);
		
		w += 20;
		
		// The 4x4 sprite is scaled to be about w units wide, which is the text width plus 20, and
		// 56 units high.
		dimBgSprite.setScale(w/4, 14);
		dimBgSprite.setPosition(0, 212);
		timeElapsed = 0;
	}
}
