package com.garlano.ituner.media;

import wseemann.media.FFmpegMediaPlayer;

/**
 * Relays FFmpeg's prepared event with the wrapper as source; dropped while _access$000 returns
 * null.
 */
class FFmpegPreparedListener implements FFmpegMediaPlayer.OnPreparedListener {

    final MediaPlayer mediaPlayer;

    FFmpegPreparedListener(MediaPlayer mp) {
        this.mediaPlayer = mp;
    }

    @Override
    public void onPrepared(FFmpegMediaPlayer mp) {
        if (MediaPlayer._access$000(mediaPlayer) != null) {
            MediaPlayer._access$000(mediaPlayer).onPrepared(mediaPlayer);
        }
    }
}
