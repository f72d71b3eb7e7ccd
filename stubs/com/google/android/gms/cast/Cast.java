/*
 * Stand-in for Google Play services' Cast API (com.google.android.gms.cast), not served here. The
 * calls reach the CastDevice that the client was built for: it runs the receiver app, keeps the
 * message channels and answers on the main thread, as Play services does.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

public final class Cast {

    public static final Api<CastOptions> API = new Api<CastOptions>("Cast.API") {
        @Override
        protected void onConnect(GoogleApiClient client, CastOptions options) {
            options.mDevice.connect(client, options.mListener);
        }

        @Override
        protected void onDisconnect(GoogleApiClient client, CastOptions options) {
            options.mDevice.disconnect(client);
        }
    };

    public static final CastApi CastApi = new CastApi();

    private Cast() {
    }

    public static class CastOptions {

        final CastDevice mDevice;
        final Listener mListener;

        CastOptions(CastDevice device, Listener listener) {
            mDevice = device;
            mListener = listener;
        }

        public static Builder builder(CastDevice device, Listener listener) {
            return new Builder(device, listener);
        }

        public static class Builder {

            private final CastDevice mDevice;
            private final Listener mListener;

            Builder(CastDevice device, Listener listener) {
                mDevice = device;
                mListener = listener;
            }

            public CastOptions build() {
                return new CastOptions(mDevice, mListener);
            }
        }
    }

    /**
     * Events of the device's receiver app.
     */
    public static class Listener {

        public void onApplicationStatusChanged() {
        }

        public void onVolumeChanged() {
        }

        public void onApplicationDisconnected(int statusCode) {
        }
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public interface ApplicationConnectionResult extends Result {
        String getSessionId();
    }

    public static class CastApi {

        /**
         * The device that the connected client reaches.
         */
        static CastDevice device(GoogleApiClient client) {
            if (client == null || !client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            return client.getOptions(API).mDevice;
        }

        public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client,
                String applicationId, boolean relaunchIfRunning) {
            // In this stub the launch happens at once, and its result always holds a success
            // status; with Play services the launch completes later and can fail.
            final String sessionId = device(client).launchApplication(applicationId, relaunchIfRunning);
            return new PendingResult<ApplicationConnectionResult>(new ApplicationConnectionResult() {
                @Override
                public String getSessionId() {
                    return sessionId;
                }

                @Override
                public Status getStatus() {
                    return new Status(Status.SUCCESS, "application launched");
                }
            });
        }

        public PendingResult<Status> stopApplication(GoogleApiClient client, String sessionId) {
            return new PendingResult<Status>(device(client).stopApplication(sessionId));
        }

        public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace,
                MessageReceivedCallback callbacks) throws IOException {
            device(client).setChannel(namespace, callbacks);
        }

        public void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException {
            device(client).setChannel(namespace, null);
        }

        public PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message) {
            return new PendingResult<Status>(device(client).receiveMessage(namespace, message));
        }

        public String getApplicationStatus(GoogleApiClient client) {
            return device(client).getApplicationStatus();
        }

        public double getVolume(GoogleApiClient client) {
            return device(client).getVolume();
        }
    }
}
