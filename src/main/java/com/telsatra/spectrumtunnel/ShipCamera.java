/*
 * Holds a perspective camera on a followed model. Apply places the camera at the model and points
 * its up vector from the model back toward the Z axis, so the tube's center stays overhead.
 * SetToFollow must be called before Apply.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;

public class ShipCamera {
	GameModel modelToFollow;
	
	Vector3 referencePos = new Vector3(0,0,1);
	Vector3 upVector3 = new Vector3();
	float aspectRatio = (float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
	PerspectiveCamera camera = new PerspectiveCamera(80, aspectRatio*2, 2);
	
	public ShipCamera() {
		camera.near = 0.1f;
		camera.translate(10, 10, 10);
		camera.lookAt(0, 0, 0);
	}
	
	public void SetToFollow(GameModel gameModel) {
		modelToFollow = gameModel;
	}

	public void Apply() {
		camera.position.set(modelToFollow.translation);
		camera.direction.set(0, 0, -100 + camera.position.z);
		upVector3.set(modelToFollow.translation.x, modelToFollow.translation.y, 0);
		camera.up.set(upVector3.nor().scl(-1));
		camera.update(false);
	}

	public void Resize(int width, int height) {
		aspectRatio = (float) width / height;
		// Makes a new camera instead of changing the old one, so a reference kept to the previous
		// camera keeps its old settings.
		camera = new PerspectiveCamera(80, aspectRatio*2, 2);
		camera.near = 0.1f;
		camera.far = 2000.0f;
		camera.translate(10, 10, 10);
		camera.lookAt(0, 0, 0);
		
	}
	
}
