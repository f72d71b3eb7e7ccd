package com.garlano.ituner.chromecast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.media.service.MediaService;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;

/**
 * The cast session: a route selected on the media router connects to its device and launches the
 * receiver app (ChromecastConnectionCallbacks), which then gets the stream's metadata on its
 * channel. Failure, disconnection and unselection tear the session down (a suspension waits for
 * the reconnection); each change of the session reaches the player service, which moves playback
 * to or from the device.
 */
public class ChromecastManager {

    static final String TAG = ChromecastManager.class.getSimpleName();

    /** The receiver app: the route selector asks for it, ChromecastConnectionCallbacks launches it. */
    static final String APP_ID = "YOUR_CAST_APP_ID";

    private static ChromecastManager sInstance;

    GoogleApiClient mApiClient;
    boolean mWaitingForReconnect;
    String mSessionId;
    boolean mIsWaitingForRegistration;
    ChromecastMetadataChannel mMetadataChannel;
    CastDevice mSelectedDevice;
    String mRouteId;

    private Context mContext;
    private MediaRouter mMediaRouter;
    private final ChromecastRouteCallback mRouteCallback = new ChromecastRouteCallback(this);
    private MediaService mService;

    private final BroadcastReceiver mMetadataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mService != null && mService.getCurrentMetadataString() != null) {
                sendMetadata(mService.getCurrentMetadataString());
            }
        }
    };

    public static synchronized ChromecastManager getInstance() {
        if (sInstance == null) {
            sInstance = new ChromecastManager();
        }
        return sInstance;
    }

    public GoogleApiClient getGoogleApiClient() {
        return mApiClient;
    }

    /**
     * True while the receiver app runs on a connected device.
     */
    public boolean isConnected() {
        return mApiClient != null && mApiClient.isConnected() && mSessionId != null;
    }

    /**
     * Follows the cast routes for the player service, which is told of each change of the session.
     */
    public void start(MediaService service) {
        mService = service;
        mContext = service.getApplicationContext();
        mMediaRouter = MediaRouter.getInstance(mContext);
        MediaRouteSelector selector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(APP_ID))
                .build();
        mMediaRouter.addCallback(selector, mRouteCallback);
        MyApplication.getInstance().getLocalBroadcastManager().registerReceiver(mMetadataReceiver,
                new IntentFilter(MediaService.ACTION_METADATA_CHANGED));
    }

    public void stop() {
        MyApplication.getInstance().getLocalBroadcastManager().unregisterReceiver(mMetadataReceiver);
        mMediaRouter.removeCallback(mRouteCallback);
        teardown();
        mService = null;
    }

    void launchReceiver() {
        Cast.CastOptions options = Cast.CastOptions.builder(mSelectedDevice, new ChromecastListener(this)).build();
        mApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(Cast.API, options)
                .addConnectionCallbacks(new ChromecastConnectionCallbacks(this))
                .addOnConnectionFailedListener(new ChromecastConnectionFailedListener(this))
                .build();
        mApiClient.connect();
    }

    /**
     * Stops the receiver app, leaves the channel and the device; the player is told when a session
     * was up.
     */
    void teardown() {
        boolean wasConnected = isConnected();
        if (mApiClient != null) {
            if (mApiClient.isConnected()) {
                try {
                    if (mMetadataChannel != null) {
                        Cast.CastApi.removeMessageReceivedCallbacks(mApiClient, mMetadataChannel.getNamespace());
                    }
                    if (mSessionId != null) {
                        Cast.CastApi.stopApplication(mApiClient, mSessionId);
                    }
                } catch (IOException | IllegalStateException e) {
                    Log.e(TAG, "Exception while removing channel", e);
                }
            }
            mApiClient.disconnect();
        }
        mApiClient = null;
        mSelectedDevice = null;
        mSessionId = null;
        mMetadataChannel = null;
        mWaitingForReconnect = false;
        mIsWaitingForRegistration = false;
        if (wasConnected) {
            notifyStateChanged();
        }
    }

    void notifyStateChanged() {
        if (mService != null) {
            mService.onChromecastStateChanged();
        }
    }

    /**
     * Sends the stream's metadata to the receiver app on its channel.
     */
    void sendMetadata(String metadata) {
        if (isConnected() && mMetadataChannel != null) {
            Cast.CastApi.sendMessage(mApiClient, mMetadataChannel.getNamespace(), metadata)
                    .setResultCallback(new ChromecastMessageCallback(this));
        }
    }
}
