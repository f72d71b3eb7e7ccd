/*
 * Stand-in for Google Play services' MediaStatus (com.google.android.gms.cast), not served here:
 * the state of the media on a cast device, as the device last reported it.
 */
package com.google.android.gms.cast;

public class MediaStatus {

    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_FINISHED = 1;
    public static final int IDLE_REASON_CANCELLED = 2;
    public static final int IDLE_REASON_INTERRUPTED = 3;
    public static final int IDLE_REASON_ERROR = 4;

    private final int mPlayerState;
    private final int mIdleReason;
    final long mStreamPosition;

    MediaStatus(int playerState, int idleReason, long streamPosition) {
        mPlayerState = playerState;
        mIdleReason = idleReason;
        mStreamPosition = streamPosition;
    }

    public int getPlayerState() {
        return mPlayerState;
    }

    public int getIdleReason() {
        return mIdleReason;
    }
}
