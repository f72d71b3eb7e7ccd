/*
 * Forwards FFmpeg info events to the wrapper's listener with the wrapper as source and the what
 * and extra codes unchanged; dropped while getListener returns null.
 */
package com.garlano.ituner.media;

import wseemann.media.FFmpegMediaPlayer;

class FFmpegInfoListener implements FFmpegMediaPlayer.OnInfoListener {

    final MediaPlayer mediaPlayer;

    FFmpegInfoListener(MediaPlayer mp) {
        this.mediaPlayer = mp;
    }

    @Override
    public boolean onInfo(FFmpegMediaPlayer mp, int what, int extra) {
        if (MediaPlayer.getListener(mediaPlayer) != null) {
            MediaPlayer.getListener(mediaPlayer).onInfo(mediaPlayer, what, extra);
        }
        // Always returns false, reporting the info event to FFmpegMediaPlayer as not handled.
        return false;
    }
}
