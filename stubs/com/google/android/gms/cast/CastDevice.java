/*
 * Stand-in for Google Play services' CastDevice (com.google.android.gms.cast), not served here. It
 * is the cast device itself: once a route to it is offered and a client connects, it runs the
 * receiver app, keeps the message channels, takes the media that it is sent, streams it from its
 * URL and reports its status on the media channel, as a device does.
 */
package com.google.android.gms.cast;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * This stub is the cast device itself, holding the receiver app, the channels and the media state,
 * and it is Serializable; the Play services class is a Parcelable description of a device with
 * none of this behaviour.
 */
public class CastDevice implements Serializable {

    private static final String EXTRA_CAST_DEVICE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";

    private transient GoogleApiClient mSender;
    private transient Cast.Listener mListener;
    private transient String mApplicationId;
    private transient String mSessionId;
    private transient Map<String, Cast.MessageReceivedCallback> mChannels = new HashMap<String, Cast.MessageReceivedCallback>();
    private transient List<String> mMessages = new ArrayList<String>();

    private transient MediaInfo mMedia;
    private transient int mPlayerState = MediaStatus.PLAYER_STATE_IDLE;
    private transient int mIdleReason = MediaStatus.IDLE_REASON_NONE;
    private transient long mPositionMs;
    private transient long mPlayingSince;
    private transient InputStream mStream;

    public static CastDevice getFromBundle(Bundle extras) {
        return extras == null ? null : (CastDevice) extras.getSerializable(EXTRA_CAST_DEVICE);
    }

    public void putInBundle(Bundle bundle) {
        bundle.putSerializable(EXTRA_CAST_DEVICE, this);
    }

    // What the device shows: the receiver app, the media and the custom messages it received.

    public synchronized String getApplicationId() {
        return mApplicationId;
    }

    public synchronized MediaInfo getMedia() {
        return mMedia;
    }

    public synchronized int getPlayerState() {
        return mPlayerState;
    }

    public synchronized int getIdleReason() {
        return mIdleReason;
    }

    public synchronized List<String> getMessages() {
        return new ArrayList<String>(mMessages);
    }

    /**
     * The receiver app is closed on the device itself (by its remote, or another sender): the
     * connected sender is told that the app went.
     */
    public synchronized void closeApplication() {
        endMedia(MediaStatus.IDLE_REASON_INTERRUPTED);
        mApplicationId = null;
        mSessionId = null;
        final Cast.Listener listener = mListener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onApplicationDisconnected(0);
                }
            });
        }
    }

    // The sender's side, reached through Cast and RemoteMediaPlayer.

    synchronized void connect(GoogleApiClient sender, Cast.Listener listener) {
        mSender = sender;
        mListener = listener;
    }

    synchronized void disconnect(GoogleApiClient sender) {
        if (mSender == sender) {
            mSender = null;
            mListener = null;
            mChannels.clear();
        }
    }

    synchronized String launchApplication(String applicationId, boolean relaunchIfRunning) {
        if (mSessionId == null || relaunchIfRunning || !applicationId.equals(mApplicationId)) {
            endMedia(MediaStatus.IDLE_REASON_INTERRUPTED);
            mApplicationId = applicationId;
            mSessionId = UUID.randomUUID().toString();
            mMessages.clear();
        }
        final Cast.Listener listener = mListener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onApplicationStatusChanged();
            }
        });
        return mSessionId;
    }

    synchronized Status stopApplication(String sessionId) {
        if (mSessionId == null || !mSessionId.equals(sessionId)) {
            return new Status(Status.ERROR, "no such session");
        }
        endMedia(MediaStatus.IDLE_REASON_INTERRUPTED);
        mApplicationId = null;
        mSessionId = null;
        return new Status(Status.SUCCESS, "application stopped");
    }

    synchronized String getApplicationStatus() {
        return mApplicationId == null ? "" : "Running " + mApplicationId;
    }

    /**
     * This stub always reports 1.0; a real device reports its current volume.
     */
    double getVolume() {
        return 1.0;
    }

    synchronized void setChannel(String namespace, Cast.MessageReceivedCallback callback) throws IOException {
        if (mSessionId == null) {
            throw new IOException("no receiver application is running");
        }
        if (callback == null) {
            mChannels.remove(namespace);
        } else {
            mChannels.put(namespace, callback);
        }
    }

    synchronized Status receiveMessage(String namespace, String message) {
        if (mSessionId == null || !mChannels.containsKey(namespace)) {
            return new Status(Status.ERROR, "no channel " + namespace);
        }
        mMessages.add(message);
        return new Status(Status.SUCCESS, "message sent");
    }

    /**
     * Opens the media's URL on a thread of the device's own; the result tells whether it could.
     * The stream is then read (and dropped, there is no speaker) while the state is playing.
     */
    synchronized void load(final MediaInfo media, final boolean autoplay,
            final PendingResult<RemoteMediaPlayer.MediaChannelResult> result) {
        endMedia(MediaStatus.IDLE_REASON_INTERRUPTED);
        mMedia = media;
        mPlayerState = MediaStatus.PLAYER_STATE_BUFFERING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream stream;
                try {
                    stream = new URL(media.getContentId()).openStream();
                } catch (IOException e) {
                    synchronized (CastDevice.this) {
                        if (mMedia == media) {
                            endMedia(MediaStatus.IDLE_REASON_ERROR);
                        }
                    }
                    result.setResult(new RemoteMediaPlayer.MediaChannelResult(new Status(Status.ERROR, e.toString())));
                    return;
                }
                synchronized (CastDevice.this) {
                    if (mMedia != media) {
                        close(stream);
                        return;
                    }
                    mStream = stream;
                    mPositionMs = 0;
                    setState(autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED);
                }
                result.setResult(new RemoteMediaPlayer.MediaChannelResult(new Status(Status.SUCCESS, "loaded")));
                stream(media, stream);
            }
        }).start();
    }

    private void stream(MediaInfo media, InputStream stream) {
        byte[] buffer = new byte[4096];
        try {
            while (true) {
                synchronized (this) {
                    while (mMedia == media && mPlayerState == MediaStatus.PLAYER_STATE_PAUSED) {
                        wait();
                    }
                    if (mMedia != media) {
                        return;
                    }
                }
                // The stub reads as fast as the network gives bytes, so the media ends when the
                // download ends; a real receiver plays the media over its own duration.
                if (stream.read(buffer) < 0) {
                    break;
                }
            }
            synchronized (this) {
                if (mMedia == media) {
                    endMedia(MediaStatus.IDLE_REASON_FINISHED);
                }
            }
        } catch (IOException | InterruptedException e) {
            synchronized (this) {
                if (mMedia == media) {
                    endMedia(MediaStatus.IDLE_REASON_ERROR);
                }
            }
        }
    }

    synchronized void play() {
        if (mPlayerState == MediaStatus.PLAYER_STATE_PAUSED) {
            setState(MediaStatus.PLAYER_STATE_PLAYING);
            notifyAll();
        }
    }

    synchronized void stop() {
        endMedia(MediaStatus.IDLE_REASON_CANCELLED);
    }

    synchronized void seek(long positionMs) {
        if (mMedia != null) {
            // In this stub only the reported position moves, and the stream keeps reading from
            // where it was; a real receiver jumps to that point in the media.
            mPositionMs = positionMs;
            setState(mPlayerState);
        }
    }

    /**
     * Ends the media (if there is one) with the reason, and says so.
     */
    private void endMedia(int idleReason) {
        if (mMedia == null) {
            return;
        }
        close(mStream);
        mStream = null;
        mMedia = null;
        mIdleReason = idleReason;
        setState(MediaStatus.PLAYER_STATE_IDLE);
        notifyAll();
    }

    private void setState(int playerState) {
        long now = System.currentTimeMillis();
        if (mPlayerState == MediaStatus.PLAYER_STATE_PLAYING) {
            mPositionMs += now - mPlayingSince;
        }
        mPlayingSince = now;
        mPlayerState = playerState;
        if (playerState != MediaStatus.PLAYER_STATE_IDLE) {
            mIdleReason = MediaStatus.IDLE_REASON_NONE;
        }
        sendStatus();
    }

    /**
     * The media status, as a message on the media channel to the sender's RemoteMediaPlayer.
     */
    private void sendStatus() {
        final Cast.MessageReceivedCallback channel = mChannels.get(RemoteMediaPlayer.NAMESPACE);
        if (channel == null) {
            return;
        }
        final String status;
        try {
            // This stub sends a flat JSON object with playerState and idleReason as numbers and
            // currentTime in milliseconds; a real receiver sends a MEDIA_STATUS message whose
            // status array holds these, with player states as strings and currentTime in seconds.
            status = new JSONObject().put("playerState", mPlayerState).put("idleReason", mIdleReason)
                    .put("currentTime", mPositionMs).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(new Runnable() {
            @Override
            public void run() {
                channel.onMessageReceived(CastDevice.this, RemoteMediaPlayer.NAMESPACE, status);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void close(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // already gone
            }
        }
    }
}
