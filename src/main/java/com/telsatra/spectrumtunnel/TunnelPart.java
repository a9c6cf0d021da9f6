/*
 * A single tunnel segment that owns its obstacles and perks, renders them after its own model, and
 * answers collision queries against the ship's oriented box. Its world bounding box is rebuilt
 * from the model bounds on every SetRotPos, and TunnelFactory calls GenerateObstaclesAndPerks
 * after placing it.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

import java.util.ArrayList;
import java.util.Random;

public class TunnelPart extends GameModel
{
	BoundingBox aabb;
	
	ArrayList<Obstacle> obstacles;
	ArrayList<Perk> perks;
	
	Random random;

	public TunnelPart(String filePath) 
	{
		super(filePath);
		
		aabb = new BoundingBox();
		obstacles = new ArrayList<Obstacle>();
		perks = new ArrayList<Perk>();
	}
	
	@Override
	public void SetRotPos(Vector3 position, Vector3 rot)
	{
		super.SetRotPos(position, rot);
		// A fresh box from the model-space bounds is moved to world space, so repeated calls do
		// not stack transforms.
		aabb = new BoundingBox(bb);
		aabb.mul(transformationMatrix4);
	}
	
	public void Render(ModelBatch batch, float dt)
	{
		super.Render(batch);

		for (int i = 0; i < obstacles.size(); i++)
		{
			obstacles.get(i).Render(batch, dt);
		}
		
		for (int i = 0; i < perks.size(); i++)
		{
			perks.get(i).Render(batch);
		}
	}
	
	public void GenerateObstaclesAndPerks()
	{
		random = new Random(System.nanoTime());
	
		int numObstacles = 2;
		float spacing = 132;
		for(int i = 0; i < numObstacles; i++)
		{
			// The segment at z 0 gets no obstacles, leaving the start clear.
			if (translation.z == 0) continue;
			
			// Each of the two slots is a coin flip between a static and a rotating obstacle; slot
			// depths are z-2 and z-134, so a segment at -260 gets them at -262 and -394.
			int ourCase = random.nextInt(2);
			switch (ourCase)
			{
				case 0:
					//set the obstacle's position so it spreads a little
					float positionToBe = -spacing * (i+1) + (translation.z + 130);
					Obstacle newObstacle = new Obstacle("obstacle1");
					float rotZ = random.nextFloat() * 360.0f;
					// Radial offset in [-20, 20) along angle rotZ, so negative values place the
					// obstacle on the opposite side.
					float randomLenght = (random.nextFloat() * 40.0f) - 20.0f;
					newObstacle.SetRotPos(new Vector3((float)Math.cos(Math.toRadians(rotZ)) * randomLenght,
						(float)Math.sin(Math.toRadians(rotZ)) * randomLenght, positionToBe), 
						new Vector3(0, 0, rotZ));
					obstacles.add(newObstacle);
				break;
				case 1:
					//Make a rotating obstacle
					float startAngle = random.nextFloat() * 360.0f;
					RotatingObstacle newObstacle2 = new RotatingObstacle(startAngle, (random.nextFloat() * 240f - 120f), "obstacle2");
					positionToBe = -spacing * (i+1) + (translation.z + 130);
					//just set it on the outer edge
					randomLenght = 18.5f;
					newObstacle2.SetRotPos(new Vector3((float)Math.cos(Math.toRadians(startAngle)) * randomLenght,
							(float)Math.sin(Math.toRadians(startAngle)) * randomLenght, positionToBe), 
							new Vector3(0, 0, startAngle));
					obstacles.add(newObstacle2);
				break;
					
			}
		}
		
		// A perk appears with 40% chance and only on segments past z -1500, which with 260-unit
		// spacing means the seventh segment onward; it sits at z-65 on radius 19.
		if (random.nextFloat() > 0.6f && translation.z < -1500)
		{
			PerkType type = GetRandomPerk();
			Perk newPerk = new Perk(type);
			float positionToBe = translation.z - 65.0f;
			float rotZ = random.nextFloat() * 360.0f;
			float randomLenght = 19.0f;
			newPerk.SetRotPos(new Vector3((float)Math.cos(Math.toRadians(rotZ)) * randomLenght,
				(float)Math.sin(Math.toRadians(rotZ)) * randomLenght, positionToBe), 
				new Vector3(0, 0, rotZ));
			perks.add(newPerk);
		}
	}
	
	public boolean IntersectShip(Ship ship)
	{
		for (int i = 0; i < obstacles.size(); i++)
		{
			if (obstacles.get(i).obb.intersection(ship.obb))
				return true;
		}
		return false;
	}
	
	public PerkType IntersectPerk(Ship ship)
	{
		for (int i = 0; i < perks.size(); i++)
		{
			if (perks.get(i).model.obb.intersection(ship.obb))
			{
				PerkType type = perks.get(i).type;
				// The perk is removed on contact, so it is collected once; only the first
				// overlapping perk is returned.
				perks.remove(i);
				return type;
			}
		}
		return PerkType.NONE;
	}
	
	private PerkType GetRandomPerk()
	{
		// Values 21 to 99 give SCORE and 0 to 20 give SLOWMOTION, 79% against 21%.
		return (random.nextInt(100) > 20 ? PerkType.SCORE : PerkType.SLOWMOTION);
	}
	
}
