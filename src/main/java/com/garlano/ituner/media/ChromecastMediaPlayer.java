package com.garlano.ituner.media;

import android.net.Uri;
import android.util.Log;

import com.garlano.ituner.data.objects.BundledMusic;
import com.garlano.ituner.data.objects.Playable;
import com.garlano.ituner.data.objects.RecordObject;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.WebImage;

import java.io.IOException;

import wseemann.media.FFmpegMediaPlayer;

/**
 * Casts a stream through a RemoteMediaPlayer, optionally relayed through a local
 * FFmpegMediaPlayer, and forwards events from both to one MediaPlayerListener with this wrapper as
 * the source.
 */
public class ChromecastMediaPlayer {

    private static final String TAG = ChromecastMediaPlayer.class.getSimpleName();

    private RemoteMediaPlayer mRemoteMediaPlayer;
    private FFmpegMediaPlayer mFfmpegMediaPlayer;
    private MediaPlayerListener mListener;

    private FFmpegMediaPlayer.OnPreparedListener mOnPreparedListener = new FFmpegMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(FFmpegMediaPlayer mp) {
            if( mListener != null ) {
                mListener.onPrepared(ChromecastMediaPlayer.this);
            }
        }
    };
    private FFmpegMediaPlayer.OnCompletionListener mOnCompletionListener = new FFmpegMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(FFmpegMediaPlayer mp) {
            if( mListener != null ) {
                mListener.onCompletion(ChromecastMediaPlayer.this);
            }
        }
    };
    private FFmpegMediaPlayer.OnErrorListener mOnErrorListener = new FFmpegMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(FFmpegMediaPlayer mp, int what, int extra) {
            if( mListener != null ) {
                mListener.onError(ChromecastMediaPlayer.this, what, extra);
            }
            // Returns false, so the error is reported as not handled by this listener.
            return false;
        }
    };
    private FFmpegMediaPlayer.OnInfoListener mOnInfoListener = new FFmpegMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(FFmpegMediaPlayer mp, int what, int extra) {
            if( mListener != null ) {
                mListener.onInfo(ChromecastMediaPlayer.this, what, extra);
            }
            return false;
        }
    };
    private FFmpegMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new FFmpegMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(FFmpegMediaPlayer mp, int percent) {
            if( mListener != null ) {
                mListener.onBufferingUpdate(ChromecastMediaPlayer.this, percent);
            }
        }
    };
    private FFmpegMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new FFmpegMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(FFmpegMediaPlayer mp) {
            if( mListener != null ) {
                mListener.onSeekComplete(ChromecastMediaPlayer.this);
            }
        }
    };
    private RemoteMediaPlayer.OnStatusUpdatedListener mOnStatusUpdatedListener = new RemoteMediaPlayer.OnStatusUpdatedListener() {

        @Override
        public void onStatusUpdated() {
            // Only an idle state with reason FINISHED becomes onCompletion; paused, buffering, or
            // idle for any other reason produce no callback.
            if ( mListener != null && mRemoteMediaPlayer != null && mRemoteMediaPlayer.getMediaStatus() != null ) {
                MediaStatus mediaStatus = mRemoteMediaPlayer.getMediaStatus();
                if ( mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE && mediaStatus.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED ) {
                    mListener.onCompletion(ChromecastMediaPlayer.this);
                }
            }
        }
    };


    /**
     * Once the remote player exists, it takes precedence. Nothing clears it, so after the
     * first cast this reads the device position. The long is narrowed to int, which holds up to
     * about 24.8 days of milliseconds. Returns -1 when neither player exists.
     */
    public int getCurrentPosition() {
        if (mRemoteMediaPlayer != null) {
            return (int) mRemoteMediaPlayer.getApproximateStreamPosition();
        } else if (mFfmpegMediaPlayer != null) {
            return mFfmpegMediaPlayer.getCurrentPosition();
        }
        return -1;
    }

    /**
     * Same precedence and int narrowing as getCurrentPosition. Returns -1 when neither player
     * exists.
     */
    public int getDuration() {
        if (mRemoteMediaPlayer != null) {
            return (int) mRemoteMediaPlayer.getStreamDuration();
        } else if (mFfmpegMediaPlayer != null) {
            return mFfmpegMediaPlayer.getDuration();
        }
        return -1;
    }

    public FFmpegMediaPlayer getPlayer() {
        return mFfmpegMediaPlayer;
    }

    /**
     * A missing media status, paused, buffering or idle all count as not playing.
     */
    public boolean isPlaying() {
        boolean playing = false;
        if (mRemoteMediaPlayer != null) {
            MediaStatus mediaStatus = mRemoteMediaPlayer.getMediaStatus();
            if (mediaStatus != null && mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
                playing = true;
            }
        } else if (mFfmpegMediaPlayer != null) {
            playing = mFfmpegMediaPlayer.isPlaying();
        }
        return playing;
    }

    /**
     * @return true if is recording
     */
    public boolean isRecording() {
        // Recording exists only on the local relay player, so a direct cast never records.
        if (mFfmpegMediaPlayer != null) {
            return mFfmpegMediaPlayer.isRecording();
        }
        return false;
    }

    /**
     * Releases the local player and stops playback on the cast device.
     */
    public void release(GoogleApiClient apiClient) {
        // The local player is nulled, but the remote player is kept and reused by the next
        // setDataSource.
        if(mFfmpegMediaPlayer != null) {
            mFfmpegMediaPlayer.release();
            mFfmpegMediaPlayer = null;
        }
        // The remote stop needs a client. An IllegalStateException from it is printed and
        // otherwise ignored.
        if(mRemoteMediaPlayer != null && apiClient != null) {
            try {
                mRemoteMediaPlayer.stop(apiClient);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the local player and stops playback on the cast device.
     */
    public void reset(GoogleApiClient apiClient) {
        // Identical to stop(). The local player is reset, not released, so it stays non-null.
        if(mFfmpegMediaPlayer != null) {
            mFfmpegMediaPlayer.reset();
        }
        if(mRemoteMediaPlayer != null && apiClient != null) {
            try {
                mRemoteMediaPlayer.stop(apiClient);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Seeks to specified time position.
     *
     * @param msec the offset in milliseconds from the start to seek to
     * @return the new position or -1 on error
     */
    public int seekTo(GoogleApiClient apiClient, int msec){
        // When a relay player exists, only it is seeked and the cast device gets no seek. The
        // requested msec is returned, not a confirmed position. The remote seek result is not
        // awaited.
        if(mFfmpegMediaPlayer != null) {
            mFfmpegMediaPlayer.seekTo(msec);
            return msec;
        }
        if (mRemoteMediaPlayer != null && apiClient != null) {
            try {
                mRemoteMediaPlayer.seek(apiClient, msec);
                return msec;
            } catch (IllegalStateException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Sets the stream to play on the cast device. Recordings, bundled music and
     * non-seekable streams are relayed through the local FFmpeg player's server.
     *
     * @param path the path of the file, or the URL of the stream you want to play
     * @throws IOException when the source can't be set up (logged, then thrown on to the caller)
     */
    public void setDataSource(final GoogleApiClient apiClient, String path, Playable playableObject) throws IOException {
        // Without a client, nothing is stopped or loaded; the listener is told playback completed.
        if (apiClient == null) {
            mListener.onCompletion(this);
            return;
        }
        // Any previous local and remote playback is halted before the new source is set up; the
        // previous local player is released, as a relayed source gets a new one and a direct one none.
        if(mFfmpegMediaPlayer != null) {
            mFfmpegMediaPlayer.release();
            mFfmpegMediaPlayer = null;
        }
        if(mRemoteMediaPlayer != null && apiClient != null) {
            try {
                mRemoteMediaPlayer.stop(apiClient);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // Recordings, bundled music and non-seekable streams go through the local relay;
        // everything else is handed to the cast device as is. isSeekable is only evaluated for the
        // other types.
        if ( (playableObject instanceof RecordObject) || (playableObject instanceof BundledMusic) || (!playableObject.isSeekable()) ) {
            mFfmpegMediaPlayer = new FFmpegMediaPlayer();
            mFfmpegMediaPlayer.reset();
            try {
                mFfmpegMediaPlayer.setDataSource(path, true);
                // From here, the cast device is given the address reported by the local player
                // instead of the original path.
                path = mFfmpegMediaPlayer.getServerAddress();
                // The remote player is created once; its status listener is attached only at
                // creation.
                if(mRemoteMediaPlayer == null) {
                    mRemoteMediaPlayer = new RemoteMediaPlayer();
                    mRemoteMediaPlayer.setOnStatusUpdatedListener(
                            mOnStatusUpdatedListener);
                }
                // Message callbacks are registered on every call with the client passed in.
                Cast.CastApi.setMessageReceivedCallbacks(apiClient, mRemoteMediaPlayer.getNamespace(), mRemoteMediaPlayer);
                MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
                mediaMetadata.putString(MediaMetadata.KEY_TITLE, playableObject.getTitle(true).toString());
                mediaMetadata.putString(MediaMetadata.KEY_ARTIST, playableObject.getSubTitle(true).toString());
                mediaMetadata.addImage(new WebImage(Uri.parse(playableObject.getImageURL())));
                // Both routes declare the content as audio/wav and buffered, whatever the source.
                final MediaInfo mediaInfo = new MediaInfo.Builder(path).setContentType("audio/wav").setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                        .setMetadata(mediaMetadata).build();
                mFfmpegMediaPlayer.setOnCompletionListener(mOnCompletionListener);
                mFfmpegMediaPlayer.setOnErrorListener(mOnErrorListener);
                mFfmpegMediaPlayer.setOnInfoListener(mOnInfoListener);
                mFfmpegMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
                mFfmpegMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
                // This replaces the wrapper's own prepared listener. onPrepared reaches listeners
                // only after the cast device accepts the load.
                mFfmpegMediaPlayer.setOnPreparedListener(new FFmpegMediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(FFmpegMediaPlayer p) {
                        // Local playback starts before the cast device is asked to load the
                        // relayed address.
                        p.start();

                        mRemoteMediaPlayer.load(apiClient, mediaInfo, false)
                                .setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                                    @Override
                                    public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
                                        if (result.getStatus().isSuccess()) {
                                            Log.d(TAG, "Media loaded successfully");
                                            mListener.onPrepared(ChromecastMediaPlayer.this);
                                        } else {
                                            // A failed load is reported as completion, not as an
                                            // error.
                                            mListener.onCompletion(ChromecastMediaPlayer.this);
                                        }
                                    }
                                });
                    }
                });
                // Preparation is asynchronous; the load happens later in the prepared callback.
                mFfmpegMediaPlayer.prepareAsync();
            } catch(IllegalArgumentException e) {
                Log.e(e.getClass().getName(), e.getMessage());
                throw e;
            } catch (IOException e) {
                Log.e(e.getClass().getName(), e.getMessage());
                throw e;
            } catch (Exception e) {
                Log.e(e.getClass().getName(), e.getMessage());
                throw e;
            }
        } else {

            if( mRemoteMediaPlayer == null ) {
                mRemoteMediaPlayer = new RemoteMediaPlayer();
                mRemoteMediaPlayer.setOnStatusUpdatedListener(
                        mOnStatusUpdatedListener);
            }

            try {
                // The path goes straight to the cast device with no local player involved.
                Cast.CastApi.setMessageReceivedCallbacks(apiClient, mRemoteMediaPlayer.getNamespace(), mRemoteMediaPlayer);
                MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
                mediaMetadata.putString(MediaMetadata.KEY_TITLE, playableObject.getTitle(true).toString());
                mediaMetadata.putString(MediaMetadata.KEY_ARTIST, playableObject.getSubTitle(true).toString());
                mediaMetadata.addImage(new WebImage(Uri.parse(playableObject.getImageURL())));
                final MediaInfo mediaInfo = new MediaInfo.Builder(path).setContentType("audio/wav").setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                        .setMetadata(mediaMetadata).build();
                mRemoteMediaPlayer.load(apiClient, mediaInfo, false)
                        .setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                            @Override
                            public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
                                if (result.getStatus().isSuccess()) {
                                    Log.d(TAG, "Media loaded successfully");
                                    mListener.onPrepared(ChromecastMediaPlayer.this);
                                } else {
                                    mListener.onCompletion(ChromecastMediaPlayer.this);
                                }
                            }
                        });
            } catch(IllegalArgumentException e) {
                Log.e(e.getClass().getName(), e.getMessage());
                throw e;
            } catch (SecurityException e) {
                Log.e(e.getClass().getName(), e.getMessage());
                throw e;
            } catch (IllegalStateException e) {
                Log.e(e.getClass().getName(), e.getMessage());
                throw e;
            } catch (IOException e) {
                Log.e(e.getClass().getName(), e.getMessage());
                throw e;
            }
        }
    }

    /**
     * Registers the callback that receives the player events.
     *
     * @param listener the callback that will be run
     */
    public void setMediaListener(final MediaPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Starts or resumes playback on the local player and on the cast device.
     */
    public void start(GoogleApiClient apiClient) {
        // Both players are started when present; for a relayed stream this resumes the local
        // source and the device together.
        if(mFfmpegMediaPlayer != null) {
            mFfmpegMediaPlayer.start();
        }
        if(mRemoteMediaPlayer != null && apiClient != null) {
            try {
                mRemoteMediaPlayer.play(apiClient);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * @return	filepath
     */
    public String startRecording(String iTunersFolder) {
        // Returns null when there is no relay player.
        if(mFfmpegMediaPlayer != null) {
            return mFfmpegMediaPlayer.startRecording("mytuner", iTunersFolder);
        }
        return null;
    }

    /**
     * Stops playback on the local player and on the cast device.
     */
    public void stop(GoogleApiClient apiClient) {
        if(mFfmpegMediaPlayer != null) {
            mFfmpegMediaPlayer.reset();
        }

        if(mRemoteMediaPlayer != null && apiClient != null) {
            try {
                mRemoteMediaPlayer.stop(apiClient);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopRecording() {
        if(mFfmpegMediaPlayer != null) {
            mFfmpegMediaPlayer.stopRecording();
        }
    }


    /**
     * Callbacks for the events of a ChromecastMediaPlayer.
     */
    public interface MediaPlayerListener {
        /**
         * Called to communicate some info and/or warning about the media or its playback.
         *
         * @param mp    the ChromecastMediaPlayer the info pertains to.
         * @param what  the type of info or warning.
         * @param extra an extra code, specific to the info.
         */
        void onInfo(ChromecastMediaPlayer mp, int what, int extra);

        /**
         * Called to indicate the completion of a seek operation.
         *
         * @param mp the ChromecastMediaPlayer that issued the seek operation
         */
        void onSeekComplete(ChromecastMediaPlayer mp);

        /**
         * Called to notify the client of errors that occurred while playing or
         * preparing a file.
         *
         * @param mp       the ChromecastMediaPlayer the error pertains to.
         * @param what     the type of error.
         * @param extra an extra code, specific to the error.
         */
        void onError(ChromecastMediaPlayer mp, int what, int extra);

        /**
         * Called when the end of a media source has been reached during playback.
         *
         * @param mp the ChromecastMediaPlayer that reached the end of the file
         */
        void onCompletion(ChromecastMediaPlayer mp);

        /**
         * Called when the media file is ready for playback.
         *
         * @param mp the ChromecastMediaPlayer that is ready for playback
         */
        void onPrepared(ChromecastMediaPlayer mp);

        /**
         * Called to update the buffering status of a media stream.
         *
         * @param mp the ChromecastMediaPlayer the update pertains to
         * @param percent the percentage (0-100) of the content
         *                that has been buffered or played thus far
         */
        void onBufferingUpdate(ChromecastMediaPlayer mp, int percent);
    }
}
