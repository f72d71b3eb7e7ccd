/*
 * Handles the Google API client connecting or being suspended for a cast session, and keeps all of
 * its state in the shared manager. On a fresh connection it asks the Cast API to launch the
 * receiver app without relaunching it if it is already running. If the launch succeeds, it stores
 * the session id, marks registration as pending, notifies observers and registers a metadata
 * channel for messages. If the launch fails, it tears the manager down. A suspension sets a
 * reconnect flag, so the next onConnected only clears that flag and does not launch anything.
 */
package com.garlano.ituner.chromecast;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

class ChromecastConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

    ChromecastManager manager;

    ChromecastConnectionCallbacks(ChromecastManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // When the connection resumes after onConnectionSuspended, only the flag is reset and the
        // receiver is not launched again.
        if (manager.mWaitingForReconnect) {
            manager.mWaitingForReconnect = false;
        } else {
            try {
                // The launch is asynchronous and its outcome arrives in the callback below.
                // Exceptions thrown while starting the call are caught by the outer handler and
                // only logged.
                Cast.CastApi.launchApplication(
                                manager.mApiClient,
                        ChromecastManager.APP_ID,
                        false
                        /* relaunchIfRunning */)
                        .setResultCallback(
                                new ResultCallback<Cast.ApplicationConnectionResult>() {
                                    @Override
                                    public void onResult(Cast.ApplicationConnectionResult result) {
                                        Status status = result.getStatus();
                                        if (status.isSuccess()) {
                                            manager.mSessionId = result.getSessionId();
                                            manager.mIsWaitingForRegistration = true;
                                            // Observers are notified before the metadata channel
                                            // exists, so they may see the new session id while no
                                            // channel is registered yet.
                                            manager.notifyStateChanged();
                                            manager.mMetadataChannel = new ChromecastMetadataChannel();
                                            try {
                                                // If registering the channel fails, the stack trace
                                                // is printed and the session is kept, just without
                                                // message handling.
                                                Cast.CastApi.setMessageReceivedCallbacks(
                                                                manager.mApiClient,
                                                        manager.mMetadataChannel.getNamespace(),
                                                        manager.mMetadataChannel);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // An unsuccessful launch status of any kind tears down
                                            // the whole session.
                                            manager.teardown();
                                        }
                                    }
                                });

            } catch (Exception e) {
                Log.e(ChromecastManager.TAG, "Failed to launch application", e);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        manager.mWaitingForReconnect = true;
    }
}
