/*
 * A tappable image button. The constructor loads the texture, and setSize scales the sprite by
 * height while keeping the image's aspect ratio. isTouched uses the inherited wasTouching flag to
 * track a press and reports a click on release. draw tints the sprite darker while it is pressed.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class MenuButton extends MenuElement{

	Color tintStale = new Color(Color.WHITE);
	Color tintPressed = new Color(0.65f, 0.65f, 0.65f, 1.0f);
	Texture texture;
	Sprite sprite;
	float height, width, aspect;
	boolean useSound;
	boolean isBack;
	
	public MenuButton(String pathToImage, Vector2 pos, float size, boolean useSound, boolean isBack){
		texture = new Texture(Gdx.files.internal(pathToImage));
		// Nearest filtering keeps texels sharp instead of blending them when the sprite is scaled.
		texture.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		sprite = new Sprite(texture);
		height = texture.getHeight();
		width = texture.getWidth();
		aspect = width / height;
		sprite.setPosition(pos.x, pos.y);
		setSize(size);
		this.useSound = useSound;
		this.isBack = isBack;
		
	}
	public void setSize(float size){
		// size sets the height, and width follows the aspect. A 128x64 texture at size 50 becomes
		// 100 by 50.
		sprite.setSize(aspect*size, size);
	}
	public void setPosition(Vector2 position){
		setPosition(position.x, position.y);
		
	}
	public void setPosition(float x, float y){
		sprite.setPosition(x, y);
	}
	public void getSize(Vector2 sizeOut){
		sizeOut.set(sprite.getWidth()*sprite.getScaleX(), sprite.getHeight()*sprite.getScaleY());
	}
	public void setColor(Color color){
		// The given Color is kept as the normal tint. The pressed tint scales its RGB by 0.65 and
		// keeps its alpha.
		this.tintStale = color;
		this.tintPressed = new Color(color.r * 0.65f, color.g * 0.65f, color.b * 0.65f, color.a);
	}
	/**
	 * A plain hit test with no click tracking and no change to wasTouching.
	 */
	public Boolean isTouchedRaw(float x, float y){
		return sprite.getBoundingRectangle().contains(x, y);
	}
	// Reports a click only when a touch starts and ends inside the button
	public Boolean isTouched(float x, float y)
	{
		// A press is armed only if it starts inside. Dragging out while held disarms it. An armed
		// release returns true once, and only if the given point is inside.
		if(Gdx.input.justTouched())
		{
			if(sprite.getBoundingRectangle().contains(x, y))
			{
				wasTouching = true;
			}
		}
		else if (wasTouching && Gdx.input.isTouched())
		{
			if (!sprite.getBoundingRectangle().contains(x, y)){
				wasTouching = false;
			}
		}
		else if(wasTouching && !Gdx.input.isTouched()){
					wasTouching = false;
					
					if(sprite.getBoundingRectangle().contains(x, y))
					{
						return true;
					}
				}
		return false;
	}
	
	public void draw(SpriteBatch batch){
		// The darker tint shows the armed state while the finger is down.
		if(wasTouching) sprite.setColor(tintPressed);
		else sprite.setColor(tintStale);
		sprite.draw(batch);
	}
}
