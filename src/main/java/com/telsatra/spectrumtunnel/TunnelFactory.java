/*
 * Keeps a fixed window of tunnel segments laid end to end along negative z, 260 units apart. The
 * constructor builds the first 15; Update drops the front segment once both camera and ship have
 * left its box and appends a new one at the far end, so the count stays at 15. Collision queries
 * look only at the front segment.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

import java.util.ArrayList;
import java.util.Random;

public class TunnelFactory 
{
	Vector3[] points;
	
	String[] tunnelsToUse = new String[2];

	Random random;
	int maxNumberTunnels = 15;
	Vector3 nextPosition;
	
	float lastObstaclePos;
	
	int k;
	
	ArrayList<TunnelPart> tunnelParts;
	ArrayList<Obstacle> obstacles;
	
	Ship ship;
	ShipCamera camera;
	
	Vector3 shipStartPos;

	public TunnelFactory(Ship ourShip, ShipCamera camera)
	{
		tunnelsToUse[0] = "tube1";
		tunnelsToUse[1] = "tube1";

		random = new Random(System.currentTimeMillis());
		tunnelParts = new ArrayList<TunnelPart>();
		obstacles = new ArrayList<Obstacle>();
		
		nextPosition = new Vector3(0,0,0);
		lastObstaclePos = 0;

		k = 0;
		
		ship = ourShip;
		this.camera = camera;
		
		//generate some stuff in advance
		for (int i = 0; i < maxNumberTunnels; i++)
		{
			AddRandomTunnel();
		}
		// Taken as a copy, so later ship movement does not change the recorded start.
		shipStartPos = ourShip.pointPosition.cpy();
	}
	
	public boolean HitShip()
	{
		return tunnelParts.get(0).IntersectShip(ship);
	}
	
	public PerkType HitPerk()
	{
		return tunnelParts.get(0).IntersectPerk(ship);
	}
	
	public void Update()
	{
		if (!tunnelParts.get(0).aabb.contains(camera.camera.position) && !tunnelParts.get(0).aabb.contains(ship.translation))
		{
			tunnelParts.remove(0);
			AddRandomTunnel();
		}
	}
	
	public void AddRandomTunnel()
	{
		String tunnelPathString = GetRandomTunnel();
		TunnelPart newTunnel = new TunnelPart(tunnelPathString);
		newTunnel.SetRotPos(nextPosition, Vector3.Zero);
		newTunnel.GenerateObstaclesAndPerks();
		tunnelParts.add(newTunnel);
		// nextPosition holds where the next segment starts: the first sits at z 0, the second at
		// -260, and so on.
		nextPosition.z -= 260.0f;
	}
	
	public void Render(ModelBatch batch, float dt)
	{
		for (int i = 0; i < tunnelParts.size(); i++)
		{
			tunnelParts.get(i).Render(batch, dt);
		}
	}
	
	public String GetRandomTunnel()
	{
		int i = random.nextInt(tunnelsToUse.length-1);
		return tunnelsToUse[i];
	}

	public boolean IntersectBoundingBox(BoundingBox intersectInto, BoundingBox collider)
	{
		return intersectInto.intersects(collider);
	}
}
