package com.garlano.ituner.media;

import wseemann.media.FFmpegMediaPlayer;

/**
 * Relays FFmpeg's buffering percent unchanged, with the wrapper as source; dropped while
 * _access$000 returns null.
 */
class FFmpegBufferingUpdateListener implements FFmpegMediaPlayer.OnBufferingUpdateListener {

    final MediaPlayer mediaPlayer;

    FFmpegBufferingUpdateListener(MediaPlayer mp) {
        this.mediaPlayer = mp;
    }

    @Override
    public void onBufferingUpdate(FFmpegMediaPlayer mp, int percent) {
        if (MediaPlayer._access$000(mediaPlayer) != null) {
            MediaPlayer._access$000(mediaPlayer).onBufferingUpdate(mediaPlayer, percent);
        }
    }
}
