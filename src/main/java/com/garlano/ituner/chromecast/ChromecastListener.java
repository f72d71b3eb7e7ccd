/*
 * Receives cast receiver events for the manager. Status and volume changes are only logged, and
 * only while the client exists and is connected. An application disconnect tears the session down
 * for any status code.
 */
package com.garlano.ituner.chromecast;

import android.util.Log;

import com.google.android.gms.cast.Cast;

class ChromecastListener extends Cast.Listener {

    ChromecastManager manager;

    ChromecastListener(ChromecastManager manager) {
        this.manager = manager;
    }


    @Override
    public void onApplicationStatusChanged() {
        // The getter is called only after this check, so no query is made without a connected
        // client.
        if ((manager.mApiClient != null) && (manager.mApiClient.isConnected())) {
            Log.d(ChromecastManager.TAG, "onApplicationStatusChanged: "
                    + Cast.CastApi.getApplicationStatus(manager.mApiClient));
        }
    }

    @Override
    public void onVolumeChanged() {
        if ((manager.mApiClient != null) && (manager.mApiClient.isConnected())) {
            Log.d(ChromecastManager.TAG, "onVolumeChanged: " + Cast.CastApi.getVolume(manager.mApiClient));
        }
    }

    @Override
    public void onApplicationDisconnected(int statusCode) {
        manager.teardown();
    }
}
