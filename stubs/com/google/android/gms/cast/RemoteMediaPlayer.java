/*
 * Stand-in for Google Play services' RemoteMediaPlayer (com.google.android.gms.cast), not served
 * here: the sender's end of the media channel. Commands go to the connected CastDevice; the
 * device's status messages on the channel update getMediaStatus() and call the listener.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {

    static final String NAMESPACE = "urn:x-cast:com.google.cast.media";

    public interface OnStatusUpdatedListener {
        void onStatusUpdated();
    }

    public static class MediaChannelResult implements Result {

        private final Status mStatus;

        MediaChannelResult(Status status) {
            mStatus = status;
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }
    }

    private OnStatusUpdatedListener mListener;
    private MediaStatus mStatus;
    private long mStatusTime;

    public String getNamespace() {
        return NAMESPACE;
    }

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
        mListener = listener;
    }

    public MediaStatus getMediaStatus() {
        return mStatus;
    }

    /**
     * The position that the device last reported, moved on by the time since while it plays.
     */
    public long getApproximateStreamPosition() {
        if (mStatus == null) {
            return 0;
        }
        long position = mStatus.mStreamPosition;
        if (mStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
            position += System.currentTimeMillis() - mStatusTime;
        }
        return position;
    }

    /**
     * The device streams its media without knowing the length: unknown (-1).
     */
    public long getStreamDuration() {
        // The library reports the loaded media's duration in milliseconds. This stub always
        // returns -1, whatever was loaded.
        return -1;
    }

    public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo mediaInfo, boolean autoplay) {
        PendingResult<MediaChannelResult> result = new PendingResult<MediaChannelResult>();
        Cast.CastApi.device(client).load(mediaInfo, autoplay, result);
        return result;
    }

    public PendingResult<MediaChannelResult> play(GoogleApiClient client) {
        Cast.CastApi.device(client).play();
        return done();
    }

    public PendingResult<MediaChannelResult> stop(GoogleApiClient client) {
        Cast.CastApi.device(client).stop();
        return done();
    }

    public PendingResult<MediaChannelResult> seek(GoogleApiClient client, long position) {
        Cast.CastApi.device(client).seek(position);
        return done();
    }

    /**
     * play, stop and seek get a result that has already succeeded. In the library, the result
     * waits for the device's reply.
     */
    private static PendingResult<MediaChannelResult> done() {
        return new PendingResult<MediaChannelResult>(new MediaChannelResult(new Status(Status.SUCCESS, "done")));
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        try {
            JSONObject status = new JSONObject(message);
            mStatus = new MediaStatus(status.getInt("playerState"), status.getInt("idleReason"),
                    status.getLong("currentTime"));
            mStatusTime = System.currentTimeMillis();
        } catch (JSONException e) {
            return;
        }
        if (mListener != null) {
            mListener.onStatusUpdated();
        }
    }
}
