/*
 * Base type for menu items, with empty defaults for positioning, drawing and size, plus the shared
 * wasTouching press flag.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class MenuElement {
	boolean wasTouching = false;
	public void setPosition(float x, float y) {
		
	}
	public void draw(SpriteBatch batch) {
		
	}
	public void getSize(Vector2 sizeOut) {
		
	}
}
