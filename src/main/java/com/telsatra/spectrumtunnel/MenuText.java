/*
 * A tappable, scaled text label that changes colour while pressed and reports a tap only when the
 * finger lifts inside it. The constructor, setPosition and setText each rebuild the hit rectangle
 * from the current GlyphLayout. isTouched is meant to be called once per frame with world
 * coordinates, and draw renders the text with this label's own colour and scale.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class MenuText extends MenuElement {
	Vector2 position = new Vector2();
	boolean hasThread = false;
	float colorTimer = 0;
	
	float touchMargin;
	
	BitmapFont font;
	String textToRender;
	float scale;
	
	Color colorStale;
	Color colorPressed;
	Color color;
	
	GlyphLayout layout;
	Rectangle rectangle;
	
	boolean useSound;
	
	boolean isBack;
	
	public MenuText(BitmapFont font, String text, Vector2 pos, float size, float touchMargin, boolean useSound, boolean isBack) {
		this.touchMargin = touchMargin;
		
		this.font = font;
		this.textToRender = text;
		position.set(pos);
		
		this.scale = size;
		
		// The font is shared, so the scale must be set before layout.setText below; otherwise
		// layout.width and height would be measured at some other label's scale.
		this.font.getData().setScale(scale);
		
		this.colorStale = new Color(Color.GREEN);
		this.colorPressed = new Color(Color.GREEN);
		this.color = colorStale;
		colorPressed.set(0, 0.65f, 0, 1);
		
		layout = new GlyphLayout();
		layout.setText(font, text);
		
		// The box is the text size plus touchMargin on every side. Its y is shifted up by the
		// margin because isTouched tests y + height against it.
		rectangle = new Rectangle(position.x - touchMargin, position.y + touchMargin, layout.width + touchMargin*2, layout.height + touchMargin*2);
		
		this.useSound = useSound;
		
		this.isBack = isBack;
	}
	
	/**
	 * Returns true only on the frame the touch is released, and only if a press began inside the
	 * box and the last position is still inside. Dragging out of the box cancels the press.
	 * Example with position.y 80, margin 15 and text height 20: the box has y 95 and height 50, so
	 * a touch counts when y + 50 lies in 95..145, that is when y is between 45 and 95, which is
	 * the area below the draw position.
	 */
	public boolean isTouched(float x, float y) {
		if(Gdx.input.justTouched()) {
			if(rectangle.contains(x, (y + rectangle.height))) {
				this.color = colorPressed;
				wasTouching = true;
			}
		}
		else if(wasTouching && Gdx.input.isTouched()) {
			if(!rectangle.contains(x, (y + rectangle.height))) {
				this.color = colorStale;
				wasTouching = false;
			}
		}
		else if(wasTouching && !Gdx.input.isTouched()) {
			wasTouching = false;
			color = colorStale;
			if(rectangle.contains(x, (y + rectangle.height))) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * The size includes touchMargin on both sides, not just the text.
	 */
	public void getSize(Vector2 sizeOut) {
		sizeOut.set(rectangle.width, rectangle.height);
	}
	
	public void setPosition(float x, float y) {
		position.set(x, y);
		this.rectangle.set(position.x - this.touchMargin, position.y + this.touchMargin, layout.width + touchMargin*2, layout.height + touchMargin*2);
	}
	
	/**
	 * This uses the font's current scale and does not set it, so callers set the scale first, as
	 * NowPlayingOverlay.show does.
	 */
	public void setText(String text) {
		this.textToRender = text;
		this.layout.setText(font, text);
		this.rectangle.set(position.x - touchMargin, position.y + touchMargin, layout.width + touchMargin*2, layout.height + touchMargin*2);
	}
	
	public void draw(SpriteBatch batch) {
		if(colorTimer > 0) {
			font.setColor(new Color(0, 0.5f, 0, 1));
			colorTimer -= Gdx.graphics.getDeltaTime();
		}
		else {
			font.setColor(color);
		}
		
		// Whatever the timer branch did, the font ends up with this label's colour. The scale is
		// also reapplied because the BitmapFont is shared between labels.
		font.setColor(color);
		
		font.getData().setScale(this.scale);
		font.draw(batch, textToRender, position.x, position.y);
	}
}
