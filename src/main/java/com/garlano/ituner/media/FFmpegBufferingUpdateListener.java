package com.garlano.ituner.media;

import wseemann.media.FFmpegMediaPlayer;

/**
 * Relays FFmpeg's buffering percent unchanged, with the wrapper as source; dropped while
 * getListener returns null.
 */
class FFmpegBufferingUpdateListener implements FFmpegMediaPlayer.OnBufferingUpdateListener {

    final MediaPlayer mediaPlayer;

    FFmpegBufferingUpdateListener(MediaPlayer mp) {
        this.mediaPlayer = mp;
    }

    @Override
    public void onBufferingUpdate(FFmpegMediaPlayer mp, int percent) {
        if (MediaPlayer.getListener(mediaPlayer) != null) {
            MediaPlayer.getListener(mediaPlayer).onBufferingUpdate(mediaPlayer, percent);
        }
    }
}
