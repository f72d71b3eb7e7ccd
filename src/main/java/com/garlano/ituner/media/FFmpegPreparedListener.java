package com.garlano.ituner.media;

import wseemann.media.FFmpegMediaPlayer;

/**
 * Relays FFmpeg's prepared event with the wrapper as source; dropped while getListener returns
 * null.
 */
class FFmpegPreparedListener implements FFmpegMediaPlayer.OnPreparedListener {

    final MediaPlayer mediaPlayer;

    FFmpegPreparedListener(MediaPlayer mp) {
        this.mediaPlayer = mp;
    }

    @Override
    public void onPrepared(FFmpegMediaPlayer mp) {
        if (MediaPlayer.getListener(mediaPlayer) != null) {
            MediaPlayer.getListener(mediaPlayer).onPrepared(mediaPlayer);
        }
    }
}
