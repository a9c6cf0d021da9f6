/*
 * A stacked list of short "bonus" texts. AddBonus appends one, Update ages, fades, positions and
 * expires them, and Render draws each with its own alpha.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class ScoreBonusElement {
	float timeToExist = 1.5f;
	float timeToFade = 1.0f;
	BitmapFont fontToUse;
	ArrayList<ScoreBonusText> bonusTexts;
	static final Vector2 zeroVector = new Vector2(0,0);
	
	public ScoreBonusElement(BitmapFont font) {
		this.fontToUse = font;
		bonusTexts = new ArrayList<ScoreBonusText>();
	}
	
	public void AddBonus(String text) {
		ScoreBonusText bonusText = new ScoreBonusText(fontToUse, text, zeroVector, 1);
		bonusTexts.add(bonusText);
	}
	
	public void Update(float dt) {
		if(!bonusTexts.isEmpty()) {
			int i = 0;
			for(ScoreBonusText b : bonusTexts) {
				b.timeExisted += dt;
				if(b.timeExisted > 0.5f) {
					// The fade starts after half a second: at 1.0 s the alpha is 0.5, and at 1.5 s
					// it is 0.
					b.alpha = 1.0f - b.timeExisted + 0.5f;
				}
				// The oldest entry, at index 0, sits lowest. With three entries the y values are
				// 122, 154 and 186, and the newest is always at 186.
				b.setPosition(-282, 218 - (bonusTexts.size() - i)*32);
				i++;
			}
			// Entries are added in time order, so only the head can expire first. At most one
			// entry is removed per call.
			if(bonusTexts.get(0).timeExisted >= this.timeToExist) {
				bonusTexts.remove(0);
			}
		}
	}
	
	public void Render(SpriteBatch batch) {
		if(!bonusTexts.isEmpty()) {
			for(int i = 0; i < bonusTexts.size(); i++) {
				ScoreBonusText text = bonusTexts.get(i);
				text.color.set(0, 1, 0, text.alpha);
				text.draw(batch);
			}
			// The shared font's colour is reset to opaque green so other text is not drawn faded.
			fontToUse.setColor(0,1,0,1);
		}
	}
}
