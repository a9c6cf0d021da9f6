/*
 * Moves the ship along and around a tube each frame. Update raises the score with speed and adds
 * 15 to speed whenever a score threshold runs out. It turns tilt or a touch into a capped spin
 * speed and pays a bonus when rotation in one direction passes 180 degrees either way. It then
 * places the model at a 20-unit offset from the Z axis, rotated about Z by currentRotation, plus a
 * forward point that moves toward negative Z.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

public class Ship extends GameModel {
	Boolean isInAir = true;
	
	
	Vector3 checkCollision = new Vector3(0, -1, 0);
	Vector3 referencePos = new Vector3(0,-20,0);
	Quaternion pointQuaternion = new Quaternion(0,0,0,0);
	Vector3 pointPosition = new Vector3(0,0,0);
	Matrix4 rotationMatrix = new Matrix4();
	// Rotation logic
	
	float currentRotationSpeed = 0.0f;
	float currentRotation = 20;
	
	// game logic
	float startUpSpeed = 100;
	float speed = startUpSpeed;
	/**
	 * Score still needed before the next speed-up; after each one it becomes numSpeedups*25, so
	 * the gaps run 50, 25, 50, 75 and so on.
	 */
	float  scoreLeftToSpeedUp = 50;
	float Score = 0;
	int num360 = 0;
	int numSpeedups = 1; 
	/**
	 * Rotation gathered in one direction since the last direction change or bonus.
	 */
	float solidRotation = 0;
	int bonusGathered = 0;
	
	
	float zeroedAcceleration = 0.0f;
	Vector3 translation_tmp = new Vector3();
	Vector3 rotation_tmp = new Vector3();
	
	GameScreen gameScreen;
	
	public Ship(GameScreen gameScreen, String ship) {
		super("ship");	
		this.gameScreen = gameScreen;
		// Runs one frame of Update so the model already has a position before it is first drawn.
		Update(Gdx.graphics.getDeltaTime());
	}
	
	public void RotateAroundTube(float amount, float deltaTime) {
		// Spin speed moves 15% of the input toward it each frame and is capped at the input's
		// size; with an input of 300, it reaches the cap of 300 after seven frames.
		currentRotationSpeed += amount * 0.15;
		currentRotationSpeed = MathUtils.clamp(currentRotationSpeed, -Math.abs(amount), Math.abs(amount));
	}
	
	public void Update(float deltaTime) {
		// Example: speed 100 and deltaTime 0.016 add 0.32 to the score and take 0.32 off the
		// speed-up threshold.
		float scoreToAdd = speed * 0.2f * deltaTime;
		Score += scoreToAdd;
		scoreLeftToSpeedUp -= scoreToAdd;
		if (scoreLeftToSpeedUp <= 0) {
			speed += 15;
			scoreLeftToSpeedUp = numSpeedups * 25;
			numSpeedups++;
		}
		
		// USER INPUT
		int touchCenterX = Gdx.graphics.getWidth() / 2;
		int touch1X = Gdx.input.getX(0);
		int touch2X = Gdx.input.getX(1);
		// Closeness to the screen center rather than distance from it: with width 800, a touch at
		// x=100 gives 400-300 = 100, while one at the center gives 400.
		int touch1XRel = (touchCenterX - Math.abs(touch1X - touchCenterX));
		int touch2XRel = touchCenterX - Math.abs(touch2X - touchCenterX);
		
		if (!SpectrumTunnel.useTouch) {
			float acceler = Gdx.input.getAccelerometerY();
			int sign = SpectrumTunnel.sign(acceler);
			acceler = Math.min(Math.abs(acceler), 10) / 10;
			// Example: a reading of 5 with sensitivity 0 gives 300 * 0.5^1.3, about 122; a higher
			// sensitivity lowers the exponent and strengthens small tilts.
			float rotation = 300 * sign * (float)Math.pow(acceler, 1.3 - OptionsScreen.accelometerSensitivity * 0.4f);
			RotateAroundTube(rotation, deltaTime);
			AddSolidRotation(rotation*deltaTime);
		}
		else if (Gdx.input.isTouched(0)) {
			// LEFT SIDE OF SCREEN
			if (touch1X < touchCenterX) {
				// Left half turns negative. Example: width 800 and x=100 give a ratio of 0.25, so
				// with sensitivity 0 the rotation is -75.
				float rotation = -(300 * (float)Math.pow((float)touch1XRel / touchCenterX, 1 - OptionsScreen.touchSensitivity * 0.3f));
				RotateAroundTube(rotation, deltaTime);
				AddSolidRotation(rotation*deltaTime);
			}
			
			// RIGHT SIDE OF SCREEN
			else if (touch1X > touchCenterX) {
				float rotation = 300 * (float)Math.pow((float)touch1XRel / touchCenterX, 1 - OptionsScreen.touchSensitivity * 0.3f);
				RotateAroundTube(rotation, deltaTime);
				AddSolidRotation(rotation*deltaTime);
			}
		}
		else if (Gdx.input.isTouched(1)) {
			// LEFT SIDE OF SCREEN
			if (touch2X < touchCenterX) {
				float rotation = -(300 * (float)Math.pow((float)touch2XRel / touchCenterX, 1 - OptionsScreen.touchSensitivity * 0.3f));
				RotateAroundTube(rotation, deltaTime);
				AddSolidRotation(rotation*deltaTime);
			}
			
			// RIGHT SIDE OF SCREEN
			else if (touch2X > touchCenterX) {
				float rotation = 300 * (float)Math.pow((float)touch2XRel / touchCenterX, 1 - OptionsScreen.touchSensitivity * 0.3f);
				RotateAroundTube(rotation, deltaTime);
				AddSolidRotation(rotation*deltaTime);
			}
		}
		else {
			// With no input, spin speed falls by 5% each frame instead of stopping at once.
			currentRotationSpeed *= 0.95f;
		}

		// Bonus is speed^min(speed/200, 1): speed 100 gives 100^0.5 = 10, and from speed 200 up
		// the bonus equals speed.
		if (solidRotation > 180 || solidRotation < -180) {
			float factor = Math.min(speed / 200f, 1.0f);
			float scoreF = (float)Math.pow(speed, factor);
			Score += scoreF;
			bonusGathered += scoreF;
			gameScreen.gameUI.scoreBonusElement.AddBonus("+" + (int)scoreF + " 360 roll");
			solidRotation = 0;
			num360++;
		}
		currentRotation += currentRotationSpeed * deltaTime;
		
		pointPosition.z -= speed * deltaTime;
		pointQuaternion.setEulerAngles(0,0,currentRotation);
		rotationMatrix.set(pointQuaternion);
		rotation_tmp.set(0,0,currentRotation);
		// The offset (0,-20,0) is rotated about Z and then shifted by the forward point, so the
		// ship stays 20 units from the tube axis.
		translation_tmp.set(referencePos).mul(rotationMatrix).add(pointPosition);
		// TRANSFORM
		SetRotPos(translation_tmp, rotation_tmp);
	}
	
	void AddSolidRotation(float rot) {
		// A change of direction throws away the gathered rotation, so only unbroken turning can
		// reach the bonus.
		int sign1 = SpectrumTunnel.sign(solidRotation);
		int sign2 = SpectrumTunnel.sign(rot);
		if (sign1 != sign2)
			solidRotation = 0;
		
		solidRotation += rot;
	}
	
	@Override
	public void Render(ModelBatch modelBatch) {
	}

}
