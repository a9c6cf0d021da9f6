/*
 * While isActive is set, shrinks a centered bar over 4.5 seconds of frame time. It then turns
 * itself off and refills the bar for the next use.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class SlowMotionElement {
	final float slowMotionTimeConst = 4.5f;
	float slowMotionTime = slowMotionTimeConst;
	boolean isActive = false;
	Sprite sprite;
	Texture texture;
	
	float yPos = 195;
	
	public SlowMotionElement() {
		texture = new Texture(Gdx.files.internal("data/textures/slowmotionBar.png"));
		sprite = new Sprite(texture);
		sprite.setPosition(-sprite.getWidth() / 2, yPos);
		sprite.setOrigin(0, yPos);
	}
	
	public void Update(float dt) {
		if (isActive) {
			slowMotionTime -= dt;
			// Example: with 2.25 seconds left the bar is drawn at half width, starting at minus a
			// quarter of the texture width.
			float multiplier = slowMotionTime/slowMotionTimeConst;
			sprite.setScale(multiplier, 1);
			float targetPos = multiplier * sprite.getWidth();
			sprite.setPosition(-targetPos / 2, yPos);
			if (slowMotionTime <= 0) {
				isActive = false;
				slowMotionTime = slowMotionTimeConst;
			}
		}
	}
	
	public void Render(SpriteBatch spriteBatch) {
		sprite.draw(spriteBatch);
	}
	
}
