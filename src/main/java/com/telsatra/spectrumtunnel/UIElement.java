/*
 * Keeps an orthographic camera sized to an 800x480 virtual area, and on resize extends one axis to
 * fit the window's shape.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

public class UIElement {
    // VIRTUAL_WIDTH / VIRTUAL_HEIGHT
    private static final float ASPECT_RATIO = 1.6666666F;
    private static final int VIRTUAL_WIDTH = 800;
    private static final int VIRTUAL_HEIGHT = 480;
    OrthographicCamera camera;


    public UIElement() {
        this.camera = new OrthographicCamera(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
        camera.position.set(new Vector3(0,0,0));
    }

    public void render() {
        camera.update();
    }

    public void resize(int width, int height) {
        float aspectRatio = (float) width / height;
        float viewportWidth;
        float viewportHeight;

        // Keep the virtual size on the constraining axis and extend the other one
        if (aspectRatio >= ASPECT_RATIO) {
            viewportHeight = VIRTUAL_HEIGHT;
            // For example, 1920x1080 gives a ratio of about 1.78, so the height stays 480 and the
            // width becomes 480*1920/1080, about 853.3.
            viewportWidth = viewportHeight * width / height;
        } else {
            viewportWidth = VIRTUAL_WIDTH;
            // For example, 1024x768 gives a ratio of about 1.33, so the width stays 800 and the
            // height becomes 600.
            viewportHeight = viewportWidth * height / width;
        }

        camera = new OrthographicCamera(viewportWidth, viewportHeight);

        camera.update();
    }
}
