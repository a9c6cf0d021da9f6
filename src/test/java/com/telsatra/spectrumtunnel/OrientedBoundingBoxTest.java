package com.telsatra.spectrumtunnel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import org.junit.Test;

import java.nio.FloatBuffer;

public class OrientedBoundingBoxTest {
	static final Vector3 ONE = new Vector3(1, 1, 1);

	/** A box of the given half-extents, turned about z then x and moved to (x, y, 0). */
	static OrientedBoundingBox box(float ex, float ey, float ez, float degreesZ, float degreesX, float x, float y) {
		OrientedBoundingBox local = new OrientedBoundingBox();
		local.computeFromPoints(FloatBuffer.wrap(new float[] {-ex, -ey, -ez, ex, ey, ez, ex, -ey, ez}));
		Matrix4 rotation = new Matrix4().setToRotation(Vector3.X, degreesX).mulLeft(new Matrix4().setToRotation(Vector3.Z, degreesZ));
		return local.transform(rotation, new Vector3(x, y, 0), ONE, new OrientedBoundingBox());
	}

	@Test
	public void boxesOverlapUntilAFaceAxisSeparatesThem() {
		assertTrue(box(1, 1, 1, 0, 0, 0, 0).intersection(box(1, 1, 1, 0, 0, 1.9f, 0.5f)));
		assertFalse(box(1, 1, 1, 0, 0, 0, 0).intersection(box(1, 1, 1, 0, 0, 2.1f, 0.5f)));
	}

	@Test
	public void crossedEdgesAreSeparatedByTheirCrossProductAxis() {
		// A's top edge runs along z at y = 1.41, B's bottom edge along x: they touch at y = 2.83,
		// while every face axis still overlaps up to y = 3.83.
		OrientedBoundingBox a = box(1, 1, 1, 45, 0, 0, 0);
		assertTrue(a.intersection(box(1, 1, 1, 0, 45, 0, 2.7f)));
		assertFalse(a.intersection(box(1, 1, 1, 0, 45, 0, 3.0f)));
	}

	@Test
	public void turningASlabBringsItIntoAndOutOfOverlap() {
		OrientedBoundingBox ship = box(2, 1, 2, 0, 0, 0, 15);
		assertFalse(box(20, 3, 1, 0, 0, 0, 0).intersection(ship));
		assertTrue(box(20, 3, 1, 90, 0, 0, 0).intersection(ship));
		assertFalse(box(20, 3, 1, 180, 0, 0, 0).intersection(ship));
	}
}
