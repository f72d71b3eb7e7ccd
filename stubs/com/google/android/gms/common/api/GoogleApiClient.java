/*
 * Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api), not
 * served here: a connection to the services that it is built with (a cast device, the watch's
 * data layer). connect() answers on the main thread, as Play services does.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {

        private final GoogleApiClient mClient = new GoogleApiClient();

        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            mClient.mApis.put(api, options);
            return this;
        }

        public Builder addApi(Api<?> api) {
            mClient.mApis.put(api, null);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mClient.mCallbacks.add(callbacks);
            return this;
        }

        /**
         * Connecting here does not fail (the device or data layer is on this machine), so the
         * listener is never called.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return mClient;
        }
    }

    private final Map<Api<?>, Object> mApis = new LinkedHashMap<Api<?>, Object>();
    private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
    private boolean mConnecting;
    private boolean mConnected;

    public void connect() {
        if (mConnecting || mConnected) {
            return;
        }
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mConnecting) {
                    return;
                }
                mConnecting = false;
                mConnected = true;
                for (Map.Entry<Api<?>, Object> api : mApis.entrySet()) {
                    hook(api.getKey(), api.getValue(), true);
                }
                for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(mCallbacks)) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        boolean wasConnected = mConnected;
        mConnecting = false;
        mConnected = false;
        if (wasConnected) {
            for (Map.Entry<Api<?>, Object> api : mApis.entrySet()) {
                hook(api.getKey(), api.getValue(), false);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <O> void hook(Api<O> api, Object options, boolean connect) {
        if (connect) {
            api.onConnect(this, (O) options);
        } else {
            api.onDisconnect(this, (O) options);
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * The options that the API was added with (the services use them to find their device).
     */
    @SuppressWarnings("unchecked")
    public <O> O getOptions(Api<O> api) {
        return (O) mApis.get(api);
    }
}
