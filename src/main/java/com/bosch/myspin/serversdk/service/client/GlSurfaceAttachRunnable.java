/*
 * Marks the client connected, tells its connection handler, then attaches the GL surface view to
 * the current activity. Client fields are read only when run() executes, not when the runnable is
 * built.
 */
package com.bosch.myspin.serversdk.service.client;

import android.view.View;
import android.view.ViewGroup;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * Runnable for attaching GLSurfaceView
 */
class GlSurfaceAttachRunnable implements Runnable {

    final MySpinServiceClient client;

    GlSurfaceAttachRunnable(MySpinServiceClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        // Listeners are told only if the stored state was not already CONNECTED.
        client.connectionStateNotifier.setState(ConnectionState.CONNECTED);
        client.connectionHandler.onConnected();

        // attach GLSurface to current activity once connection has been established
        if (client.activity != null) {
            View v = client.activity.getWindow().getDecorView().getRootView();
            // Attaching is skipped if the view is already added, or if the root view is not a
            // ViewGroup.
            if (!client.glSurfaceViewHandler.isAdded() && v instanceof ViewGroup) {
                client.glSurfaceViewHandler.add((ViewGroup)v, client.activity);
            }
        } else {
            Logger.logDebug(Logger.LogComponent.UI,
                    "MySpinServiceClient/activity is not started yet, " +
                            "GlSurfaceView will be added in onActivityStarted");
        }
    }
}
