/*
 * Draws a horizontal slider whose knob sits between -256 and 256 from the bar position, standing
 * for a value from 0 to maxValue. Update turns a touch that starts on the knob into drags, and
 * SetValue places the knob directly. SetPosition must run before SetValue, IsDragged or Update,
 * because all three offset from position.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class SliderElement extends MenuElement {
	MenuButton sliderButton;
	MenuButton sliderSlide;
	Vector2 offsetSlide = new Vector2(-256, 0);
	Vector2 position;
	float value;
	float maxValue;
	float lastXposition = 0;
	boolean isDragging = false;
	Vector3 hitVector3 = new Vector3();
	
	public SliderElement(float startValue, float maxSliderValue) {
		value = startValue;
		maxValue = maxSliderValue;
		sliderButton = new MenuButton("data/textures/slowmotionBar.png", new Vector2(0,0), 32, false, false );
		sliderSlide = new MenuButton("data/textures/slowmotionBar.png", new Vector2(0,0), 32, false, false );
		sliderButton.sprite.setScale(2, 0.5f);
		sliderSlide.sprite.rotate(90);
		sliderSlide.sprite.setScale(0.3f, 1.5f);
	}
	
	public void SetPosition(Vector2 position) {
		sliderButton.setPosition(position);
		sliderSlide.setPosition(position.cpy().add(offsetSlide));
		this.position = position;
	}
	
	public void SetValue(float value) {
		if (value < 0)
			value = 0;
		else if (value > maxValue)
			value = maxValue;
		
		float xValue = value / maxValue;
		// Example: maxValue 10 and value 2.5 give xValue 0.25 and an offset of 512*0.25-256 =
		// -128.
		offsetSlide.x = 512 * xValue - 256;
		sliderSlide.setPosition(position.cpy().add(offsetSlide));
		this.value = value;
	}
	
	
	
	public void IsDragged(float deltaDrag) {
		offsetSlide.x -= deltaDrag;
		if (offsetSlide.x > 256)
			offsetSlide.x = 256;
		if (offsetSlide.x < -256)
			offsetSlide.x = - 256;
		sliderSlide.setPosition(position.cpy().add(offsetSlide));
	}
	
	@Override
	public void draw(SpriteBatch spriteBatch) {
		sliderButton.draw(spriteBatch);
		sliderSlide.draw(spriteBatch);
	}
	
	public void Update(OrthographicCamera camera) {
		if (Gdx.input.isTouched()) {
			hitVector3.set(Gdx.input.getX(), Gdx.input.getY(), 0);
			camera.unproject(hitVector3);
			if(Gdx.input.justTouched()) 
				lastXposition = hitVector3.x + 400;
			// The +400 cancels in the difference. Moving right by 10 units gives -10, which
			// IsDragged subtracts, so the knob moves right by 10.
			float deltaDrag = lastXposition - (hitVector3.x + 400);
			lastXposition = hitVector3.x + 400;
			if(isDragging)
				IsDragged(deltaDrag);
			// A drag starts only on the frame the touch begins on the knob. It then follows the
			// finger anywhere until release.
			if (isDragging || !sliderSlide.isTouchedRaw(hitVector3.x, hitVector3.y) || !Gdx.input.justTouched())
				return;
			else {
				IsDragged(deltaDrag);
				isDragging = true;
			}
		}
		else {
			isDragging = false;
		}
	}
	
	public float getValue() {
		// Read from the knob offset rather than the value field, so drags show up here without a
		// call to SetValue.
		float returnValue = (offsetSlide.x + 256) / 512f;
		return returnValue * maxValue;
	}
	

}
