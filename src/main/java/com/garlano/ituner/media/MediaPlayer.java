package com.garlano.ituner.media;

import com.garlano.ituner.chromecast.ChromecastManager;
import com.garlano.ituner.data.objects.Playable;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.FileDescriptor;
import java.io.IOException;

import wseemann.media.FFmpegMediaPlayer;

/**
 * One player over the playback engines: the cast device while a cast session is up, FFmpeg for
 * streams (it can record them) and the platform player for file descriptors (bundled music).
 * Whichever engine plays, its events reach one MediaPlayerListener with this wrapper as the source.
 */
public class MediaPlayer {

    private MediaPlayerListener mListener;
    private android.media.MediaPlayer mAndroidMediaPlayer;
    private FFmpegMediaPlayer mFFmpegMediaPlayer;
    /** Kept once made: it reuses its remote player on the device. */
    private ChromecastMediaPlayer mChromecastMediaPlayer;
    /** True while the cast device holds the current source (until it stops). */
    private boolean mUseChromecast;
    /** True while the platform player holds the current source, false for FFmpeg. */
    private boolean mUseAndroidPlayer;

    static MediaPlayerListener getListener(MediaPlayer mp) {
        return mp.mListener;
    }

    static android.media.MediaPlayer getAndroidPlayer(MediaPlayer mp) {
        return mp.mAndroidMediaPlayer;
    }

    static void setAndroidPlayer(MediaPlayer mp, android.media.MediaPlayer player) {
        mp.mAndroidMediaPlayer = player;
    }

    static FFmpegMediaPlayer getFFmpegPlayer(MediaPlayer mp) {
        return mp.mFFmpegMediaPlayer;
    }

    static void setFFmpegPlayer(MediaPlayer mp, FFmpegMediaPlayer player) {
        mp.mFFmpegMediaPlayer = player;
    }

    static ChromecastMediaPlayer getChromecastPlayer(MediaPlayer mp) {
        return mp.mChromecastMediaPlayer;
    }

    private static GoogleApiClient castClient() {
        return ChromecastManager.getInstance().getGoogleApiClient();
    }

    public void setMediaListener(MediaPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Sets a stream URL or file path; it plays through FFmpeg.
     */
    public void setDataSource(String path) throws IOException {
        stop();
        if (mFFmpegMediaPlayer == null) {
            mFFmpegMediaPlayer = new FFmpegMediaPlayer();
            mFFmpegMediaPlayer.setOnPreparedListener(new FFmpegPreparedListener(this));
            mFFmpegMediaPlayer.setOnCompletionListener(new FFmpegCompletionListener(this));
            mFFmpegMediaPlayer.setOnErrorListener(new FFmpegErrorListener(this));
            mFFmpegMediaPlayer.setOnInfoListener(new FFmpegInfoListener(this));
            mFFmpegMediaPlayer.setOnBufferingUpdateListener(new FFmpegBufferingUpdateListener(this));
            mFFmpegMediaPlayer.setOnSeekCompleteListener(new FFmpegSeekCompleteListener(this));
        }
        mUseAndroidPlayer = false;
        mFFmpegMediaPlayer.setDataSource(path, false);
    }

    /**
     * Sets the playable's stream: on the cast device while a cast session is up (it prepares at
     * once), else through FFmpeg.
     */
    public void setDataSource(String path, Playable playable) throws IOException {
        if (!ChromecastManager.getInstance().isConnected()) {
            setDataSource(path);
            return;
        }
        stop();
        if (mChromecastMediaPlayer == null) {
            mChromecastMediaPlayer = new ChromecastMediaPlayer();
            mChromecastMediaPlayer.setMediaListener(new ChromecastListener(this));
        }
        mUseAndroidPlayer = false;
        mUseChromecast = true;
        mChromecastMediaPlayer.setDataSource(castClient(), path, playable);
    }

    public boolean isCasting() {
        return mUseChromecast;
    }

    /**
     * Sets a part of a file (bundled music); it plays through the platform player.
     */
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        stop();
        if (mAndroidMediaPlayer == null) {
            mAndroidMediaPlayer = new android.media.MediaPlayer();
            mAndroidMediaPlayer.setOnPreparedListener(new AndroidPreparedListener(this));
            mAndroidMediaPlayer.setOnCompletionListener(new AndroidCompletionListener(this));
            mAndroidMediaPlayer.setOnErrorListener(new AndroidErrorListener(this));
            mAndroidMediaPlayer.setOnInfoListener(new AndroidInfoListener(this));
            mAndroidMediaPlayer.setOnBufferingUpdateListener(new AndroidBufferingUpdateListener(this));
            mAndroidMediaPlayer.setOnSeekCompleteListener(new AndroidSeekCompleteListener(this));
        }
        mUseAndroidPlayer = true;
        mAndroidMediaPlayer.setDataSource(fd, offset, length);
    }

    public void prepareAsync() {
        if (mUseChromecast) {
            return;
        }
        if (mUseAndroidPlayer) {
            mAndroidMediaPlayer.prepareAsync();
        } else {
            mFFmpegMediaPlayer.prepareAsync();
        }
    }

    public void start() {
        if (mUseChromecast) {
            mChromecastMediaPlayer.start(castClient());
        } else if (mUseAndroidPlayer) {
            mAndroidMediaPlayer.start();
        } else {
            mFFmpegMediaPlayer.start();
        }
    }

    /**
     * Stops playback (and recording) on every engine; a new source must be set to play again.
     */
    public void stop() {
        if (mAndroidMediaPlayer != null) {
            mAndroidMediaPlayer.reset();
        }
        if (mFFmpegMediaPlayer != null) {
            mFFmpegMediaPlayer.reset();
        }
        if (mChromecastMediaPlayer != null) {
            mChromecastMediaPlayer.stop(castClient());
        }
        mUseChromecast = false;
    }

    /**
     * Stops, then releases every engine.
     */
    public void release() {
        new ReleaseRunnable(this).run();
    }

    /**
     * @return the requested position in milliseconds
     */
    public int seekTo(int msec) {
        if (mUseChromecast) {
            return mChromecastMediaPlayer.seekTo(castClient(), msec);
        }
        if (mUseAndroidPlayer) {
            mAndroidMediaPlayer.seekTo(msec);
        } else {
            mFFmpegMediaPlayer.seekTo(msec);
        }
        return msec;
    }

    public int getCurrentPosition() {
        if (mUseChromecast) {
            return mChromecastMediaPlayer.getCurrentPosition();
        }
        return mUseAndroidPlayer ? mAndroidMediaPlayer.getCurrentPosition() : mFFmpegMediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        if (mUseChromecast) {
            return mChromecastMediaPlayer.getDuration();
        }
        return mUseAndroidPlayer ? mAndroidMediaPlayer.getDuration() : mFFmpegMediaPlayer.getDuration();
    }

    /**
     * The title that a live stream announced last, or null.
     */
    public String getStreamTitle() {
        FFmpegMediaPlayer player = mUseChromecast ? mChromecastMediaPlayer.getPlayer() : mFFmpegMediaPlayer;
        return mUseAndroidPlayer || player == null ? null : player.getStreamTitle();
    }

    public boolean isRecording() {
        if (mUseChromecast) {
            return mChromecastMediaPlayer.isRecording();
        }
        return !mUseAndroidPlayer && mFFmpegMediaPlayer != null && mFFmpegMediaPlayer.isRecording();
    }

    /**
     * Records the current stream into the folder; only streams (FFmpeg) can be recorded.
     *
     * @return the file's path, or null when nothing is recorded
     */
    public String startRecording(String folder) {
        if (mUseChromecast) {
            return mChromecastMediaPlayer.startRecording(folder);
        }
        if (!mUseAndroidPlayer && mFFmpegMediaPlayer != null) {
            return mFFmpegMediaPlayer.startRecording("mytuner", folder);
        }
        return null;
    }

    public void stopRecording() {
        if (mFFmpegMediaPlayer != null) {
            mFFmpegMediaPlayer.stopRecording();
        }
        if (mChromecastMediaPlayer != null) {
            mChromecastMediaPlayer.stopRecording();
        }
    }

    /**
     * Callbacks for the events of a MediaPlayer, whichever engine plays.
     */
    public interface MediaPlayerListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);

        void onCompletion(MediaPlayer mp);

        void onError(MediaPlayer mp, int what, int extra);

        void onInfo(MediaPlayer mp, int what, int extra);

        void onPrepared(MediaPlayer mp);

        void onSeekComplete(MediaPlayer mp);
    }
}
