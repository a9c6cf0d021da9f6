/*
 * A GameModel whose Render takes a frame delta so that subclasses can animate; this one ignores dt
 * and just draws.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.graphics.g3d.ModelBatch;

public class Obstacle extends GameModel {

	public Obstacle(String filePath) {
		super(filePath);
	}
	
	public void Render(ModelBatch batch, float dt) {
		super.Render(batch);
	}

}
