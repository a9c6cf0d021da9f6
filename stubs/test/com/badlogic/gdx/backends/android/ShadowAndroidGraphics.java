// Stand-in for the device's EGL, which Robolectric lacks: a shadow of libGDX's AndroidGraphics
// that skips the EGL look-ups and otherwise does libGDX's own surface set-up. Registered in
// robolectric.properties, which also makes Robolectric instrument AndroidGraphics, so its frame
// time follows Robolectric's clock.
package com.badlogic.gdx.backends.android;

import android.view.Display;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureArray;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.GLVersion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystem;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	@RealObject
	AndroidGraphics real;

	@Implementation
	protected boolean checkGL20() {
		return true;
	}

	@Implementation
	protected void onSurfaceCreated(GL10 gl, EGLConfig config) {
		real.glVersion = new GLVersion(Application.ApplicationType.Android, "OpenGL ES 2.0", "stand-in", "stand-in");
		if (real.gl20 == null)
			real.setGL20(new AndroidGL20());
		real.updatePpi();
		real.updateSafeAreaInsets();

		Mesh.invalidateAllMeshes(real.app);
		Texture.invalidateAllTextures(real.app);
		Cubemap.invalidateAllCubemaps(real.app);
		TextureArray.invalidateAllTextureArrays(real.app);
		ShaderProgram.invalidateAllShaderPrograms(real.app);
		FrameBuffer.invalidateAllFrameBuffers(real.app);

		Display display = real.app.getWindowManager().getDefaultDisplay();
		real.width = display.getWidth();
		real.height = display.getHeight();
		real.lastFrameTime = ShadowSystem.nanoTime();
	}
}
