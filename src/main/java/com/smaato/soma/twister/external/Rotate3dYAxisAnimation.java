package com.smaato.soma.twister.external;

import android.graphics.Camera;

/**
 * Turns a view in 3-D around the Y axis through (centerX, centerY), from fromDegrees to
 * toDegrees, moving it depthZ away along Z: towards the depth when reverse, back from it otherwise.
 */
public class Rotate3dYAxisAnimation extends Rotate3dXAxisAnimation {

    public Rotate3dYAxisAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
        super(fromDegrees, toDegrees, centerX, centerY, depthZ, reverse);
    }

    @Override
    protected void rotate(Camera camera, float degrees) {
        camera.rotateY(degrees);
    }
}
