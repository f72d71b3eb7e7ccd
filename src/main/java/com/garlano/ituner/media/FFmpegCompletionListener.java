package com.garlano.ituner.media;

import wseemann.media.FFmpegMediaPlayer;

/**
 * Relays FFmpeg's completion event with the wrapper as source; dropped while getListener returns
 * null.
 */
class FFmpegCompletionListener implements FFmpegMediaPlayer.OnCompletionListener {

    final MediaPlayer mediaPlayer;

    FFmpegCompletionListener(MediaPlayer mp) {
        this.mediaPlayer = mp;
    }

    @Override
    public void onCompletion(FFmpegMediaPlayer mp) {
        if (MediaPlayer.getListener(mediaPlayer) != null) {
            MediaPlayer.getListener(mediaPlayer).onCompletion(mediaPlayer);
        }
    }
}
