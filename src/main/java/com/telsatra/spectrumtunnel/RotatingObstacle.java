/*
 * An obstacle that orbits the tunnel axis. Each Render advances its angle by rotationSpeed times
 * dt, places it on a circle of radius lenght at its current z, and turns the model to match.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Vector3;

public class RotatingObstacle extends Obstacle {

	
	float lenght = 21;
	float rotation = 0;
	float rotationSpeed;
	Vector3 rotationV;
	Vector3 positionV;
	
	public RotatingObstacle(float initialRot, float rotSpeed, String filePath) {
		super(filePath);
		rotation = initialRot;
		rotationSpeed = rotSpeed;
		rotationV = new Vector3();
		positionV = new Vector3();
	}
	
	@Override
	public void Render(ModelBatch batch, float dt) {
		// rotation is in degrees. After rotationSpeed * dt is added, it is converted to radians
		// only for cos and sin.
		rotation += rotationSpeed * dt;
		
		
		// Example: at rotation 90 the position is x 0, y 21. At 0 it is x 21, y 0.
		positionV.x = (float)Math.cos(Math.toRadians(rotation)) * lenght;
		positionV.y = (float)Math.sin(Math.toRadians(rotation)) * lenght;
		positionV.z = this.translation.z;

		// Rolling the model about z by the same angle keeps the same side facing the axis all the
		// way round the orbit.
		rotationV.z = rotation;
		this.SetRotPos(positionV, rotationV);
		super.Render(batch);
	}

}
