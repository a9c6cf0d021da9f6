/*
 * A MenuText with no touch margin or sound that also carries an age and an alpha, which
 * ScoreBonusElement advances and reads to fade and remove it.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;

public class ScoreBonusText extends MenuText {
	public float timeExisted = 0;
	public float alpha = 1f;
	
	public ScoreBonusText(BitmapFont font, String text, Vector2 pos, float size) {
		super(font, text, pos, size, 0, false, false);
	}
}
