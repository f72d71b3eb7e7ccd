package com.garlano.ituner.media;

import wseemann.media.FFmpegMediaPlayer;

/**
 * Relays FFmpeg's seek completion with the wrapper as source; dropped while getListener returns
 * null.
 */
class FFmpegSeekCompleteListener implements FFmpegMediaPlayer.OnSeekCompleteListener {

    final MediaPlayer mediaPlayer;

    FFmpegSeekCompleteListener(MediaPlayer mp) {
        this.mediaPlayer = mp;
    }

    @Override
    public void onSeekComplete(FFmpegMediaPlayer mp) {
        if (MediaPlayer.getListener(mediaPlayer) != null) {
            MediaPlayer.getListener(mediaPlayer).onSeekComplete(mediaPlayer);
        }
    }
}
