package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import java.nio.FloatBuffer;

/**
 * Box with a centre, three unit axes and the half-extents along them. GameModel keeps one in
 * model space and transforms it into world space for the collision tests.
 */
public class OrientedBoundingBox {
	final Vector3 center = new Vector3();
	final Vector3[] axes = {new Vector3(Vector3.X), new Vector3(Vector3.Y), new Vector3(Vector3.Z)};
	final Vector3 extent = new Vector3();

	/**
	 * Fits the box around the xyz triples in the buffer, along the model's own axes.
	 */
	public void computeFromPoints(FloatBuffer points) {
		Vector3 min = new Vector3(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
		Vector3 max = new Vector3(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
		for (int i = points.position(); i + 2 < points.limit(); i += 3) {
			Vector3 point = new Vector3(points.get(i), points.get(i + 1), points.get(i + 2));
			min.set(Math.min(min.x, point.x), Math.min(min.y, point.y), Math.min(min.z, point.z));
			max.set(Math.max(max.x, point.x), Math.max(max.y, point.y), Math.max(max.z, point.z));
		}
		center.set(min).add(max).scl(0.5f);
		extent.set(max).sub(min).scl(0.5f);
		axes[0].set(Vector3.X);
		axes[1].set(Vector3.Y);
		axes[2].set(Vector3.Z);
	}

	/**
	 * Writes into store this box scaled, turned by the rotation's 3x3 part and then moved by
	 * translation.
	 */
	public OrientedBoundingBox transform(Matrix4 rotation, Vector3 translation, Vector3 scale, OrientedBoundingBox store) {
		store.extent.set(extent).scl(scale);
		store.center.set(center).scl(scale).rot(rotation).add(translation);
		for (int i = 0; i < 3; i++)
			store.axes[i].set(axes[i]).rot(rotation).nor();
		return store;
	}

	/**
	 * Separating-axis test over the 15 candidate axes: the 3 axes of each box and the 9 cross
	 * products of one box's axis with the other's.
	 */
	public boolean intersection(OrientedBoundingBox other) {
		float[] ea = {extent.x, extent.y, extent.z};
		float[] eb = {other.extent.x, other.extent.y, other.extent.z};
		float[][] r = new float[3][3];
		float[][] absR = new float[3][3];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				r[i][j] = axes[i].dot(other.axes[j]);
				// The epsilon keeps near-parallel edges from producing a zero cross product axis.
				absR[i][j] = Math.abs(r[i][j]) + 1e-6f;
			}
		}
		Vector3 d = new Vector3(other.center).sub(center);
		float[] t = {d.dot(axes[0]), d.dot(axes[1]), d.dot(axes[2])};

		for (int i = 0; i < 3; i++) {
			float rb = eb[0] * absR[i][0] + eb[1] * absR[i][1] + eb[2] * absR[i][2];
			if (Math.abs(t[i]) > ea[i] + rb)
				return false;
		}
		for (int j = 0; j < 3; j++) {
			float ra = ea[0] * absR[0][j] + ea[1] * absR[1][j] + ea[2] * absR[2][j];
			if (Math.abs(t[0] * r[0][j] + t[1] * r[1][j] + t[2] * r[2][j]) > ra + eb[j])
				return false;
		}
		for (int i = 0; i < 3; i++) {
			int i1 = (i + 1) % 3, i2 = (i + 2) % 3;
			for (int j = 0; j < 3; j++) {
				int j1 = (j + 1) % 3, j2 = (j + 2) % 3;
				float ra = ea[i1] * absR[i2][j] + ea[i2] * absR[i1][j];
				float rb = eb[j1] * absR[i][j2] + eb[j2] * absR[i][j1];
				if (Math.abs(t[i2] * r[i1][j] - t[i1] * r[i2][j]) > ra + rb)
					return false;
			}
		}
		return true;
	}
}
