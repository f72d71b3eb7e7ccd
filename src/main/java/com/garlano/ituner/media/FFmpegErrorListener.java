/*
 * Forwards FFmpeg playback errors to the wrapper's listener with the wrapper as source and the
 * what and extra codes unchanged; dropped while getListener returns null.
 */
package com.garlano.ituner.media;

import wseemann.media.FFmpegMediaPlayer;

class FFmpegErrorListener implements FFmpegMediaPlayer.OnErrorListener {

    final MediaPlayer mediaPlayer;

    FFmpegErrorListener(MediaPlayer mp) {
        this.mediaPlayer = mp;
    }

    @Override
    public boolean onError(FFmpegMediaPlayer mp, int what, int extra) {
        if (MediaPlayer.getListener(mediaPlayer) != null) {
            MediaPlayer.getListener(mediaPlayer).onError(mediaPlayer, what, extra);
        }
        // Always returns false, reporting the error to FFmpegMediaPlayer as not handled.
        return false;
    }
}
