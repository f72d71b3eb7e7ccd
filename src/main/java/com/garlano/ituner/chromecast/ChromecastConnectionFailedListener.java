/*
 * Forwards a failed Google API client connection to the manager, which tears the cast session down
 * whatever failure the result reports.
 */
package com.garlano.ituner.chromecast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

class ChromecastConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {

    ChromecastManager manager;

    ChromecastConnectionFailedListener(ChromecastManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        manager.teardown();
    }
}
