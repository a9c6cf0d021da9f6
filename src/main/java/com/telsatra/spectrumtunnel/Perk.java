/*
 * A collectible power-up, which pairs a PerkType with a GameModel chosen by that type and passes
 * rendering and placement calls to the model.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Vector3;

public class Perk {
	PerkType type;
	GameModel model;
	
	public Perk(PerkType type) {
		this.type = type;
		
		String filePath = "";
		
		// Only SLOWMOTION and SCORE map to a model name. Any other type keeps the initial path.
		switch(type) {
			case SLOWMOTION:
				filePath = "slowmotionPerk";
				break;
			case SCORE:
				filePath = "scorePerk";
				break;
			default:
				break;
		}
		
		model = new GameModel(filePath);
	}
	
	public void Render(ModelBatch batch) {
		model.Render(batch);
	}
	
	public void SetRotPos(Vector3 position, Vector3 rot) {
		model.SetRotPos(position, rot);
	}
}
