/*
 * Loads a model through ModelLoader, draws it as a model instance and keeps a collision box that
 * follows its pose. The constructor builds an oriented box from three corners of the model's
 * axis-aligned bounds. SetRotPos rebuilds the translation, rotation and combined matrices and
 * writes the moved box into obb, and Render draws with the combined matrix. Until SetRotPos is
 * called, Render draws with the identity matrix.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

import java.nio.FloatBuffer;

public class GameModel extends ModelInstance
{
    static Vector3 oneVector = new Vector3(1, 1, 1);

    Vector3 translation = new Vector3(0, 0, 0);
    BoundingBox bb = new BoundingBox();
    OrientedBoundingBox oobb = new OrientedBoundingBox();
    Vector3 dirVector3 = new Vector3(0, 0, 0);
    float[] matrixTranslatef = new float[32];
    float[] matrixTransformation = new float[32];
    OrientedBoundingBox obb = new OrientedBoundingBox();
    Matrix4 rotationMatrix4 = new Matrix4();
    Matrix4 translationMatrix4 = new Matrix4();
    Matrix4 transformationMatrix4 = new Matrix4();

    public GameModel(String filePath)
    {
        super(ModelLoader.GetModel(filePath));

        bb = new BoundingBox();
        calculateBoundingBox(bb);

        // Three corners (minimum, maximum, and max-x/min-y/max-z) are packed as x, y, z triples,
        // so 3 corners fill the 9 floats.
        float[] oobbVerts = new float[9];
        Vector3[] corners = {new Vector3(), new Vector3(), new Vector3()};
        bb.getCorner000(corners[0]);
        bb.getCorner111(corners[1]);
        bb.getCorner101(corners[2]);

        int k = 0;
        for (int i = 0; i < oobbVerts.length; i += 3)
        {
            oobbVerts[i] = corners[k].x;
            oobbVerts[i+1] = corners[k].y;
            oobbVerts[i+2] = corners[k].z;
            k++;
        }

        FloatBuffer newBuffer = FloatBuffer.wrap(oobbVerts);
        oobb.computeFromPoints(newBuffer);
    }

    public void Render(ModelBatch modelBatch)
    {
        // Assigns the matrix object itself, so each later SetRotPos changes what this instance is
        // drawn with.
        transform = transformationMatrix4;
        modelBatch.render(this);
    }

    public Matrix4 GetMatrix()
    {
        // Returns a copy, so callers cannot change the stored rotation.
        return rotationMatrix4.cpy();
    }

    public void SetRotPos(Vector3 position, Vector3 rot)
    {
        translation = position;
        translationMatrix4.setToTranslation(position);
        // Yaw comes from rot.y, pitch from rot.x and roll from rot.z.
        rotationMatrix4.setFromEulerAngles(rot.y, rot.x, rot.z);
        // Matrix4.mul works in place and returns its receiver, so transformationMatrix4 becomes
        // the same object as translationMatrix4, holding translation times rotation: the model
        // turns about its own origin, then moves to position.
        transformationMatrix4 = translationMatrix4.mul(rotationMatrix4);
        // oobb stays the untransformed source box; the rotated and moved copy, at unit scale, goes
        // into obb.
        oobb.transform(rotationMatrix4, translation, oneVector, obb);
    }
}
