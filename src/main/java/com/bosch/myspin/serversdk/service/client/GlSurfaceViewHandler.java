package com.bosch.myspin.serversdk.service.client;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.bosch.myspin.headunit.HeadUnit;

/**
 * Attaches the surface that the head unit takes to the current activity's window, and takes it
 * off again.
 */
class GlSurfaceViewHandler {
    private SurfaceView surfaceView;

    boolean isAdded() {
        return surfaceView != null;
    }

    void add(ViewGroup root, Activity activity) {
        remove();
        surfaceView = new SurfaceView(activity);
        // one pixel, so that the surface neither covers nor takes the app's touches
        root.addView(surfaceView, new ViewGroup.LayoutParams(1, 1));
        HeadUnit.getInstance().takeSurface(surfaceView);
    }

    void remove() {
        if (surfaceView != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
            surfaceView = null;
            HeadUnit.getInstance().takeSurface(null);
        }
    }
}
