/*
 * Adapts Chromecast player callbacks to the wrapper's listener, so it sees the same six events as
 * from the Android and FFmpeg relays. Each event is forwarded with the wrapper substituted as
 * source, and the percent, what and extra values are passed unchanged.
 */
package com.garlano.ituner.media;

class ChromecastListener implements ChromecastMediaPlayer.MediaPlayerListener {

    /**
     * The wrapper sent as source in every forwarded event; the Chromecast player passed into each
     * callback is ignored.
     */
    final MediaPlayer mediaPlayer;

    ChromecastListener(MediaPlayer mp) {
        this.mediaPlayer = mp;
    }

    @Override
    public void onBufferingUpdate(ChromecastMediaPlayer mp, int percent) {
        // Each method drops its event while getListener returns null, matching the other
        // listeners.
        if (MediaPlayer.getListener(mediaPlayer) != null) {
            MediaPlayer.getListener(mediaPlayer).onBufferingUpdate(mediaPlayer, percent);
        }
    }

    @Override
    public void onCompletion(ChromecastMediaPlayer mp) {
        if (MediaPlayer.getListener(mediaPlayer) != null) {
            MediaPlayer.getListener(mediaPlayer).onCompletion(mediaPlayer);
        }
    }

    /**
     * Unlike the Android and FFmpeg error and info relays, this interface returns nothing, so no
     * handled flag goes back to the Chromecast player.
     */
    @Override
    public void onError(ChromecastMediaPlayer mp, int what, int extra) {
        if (MediaPlayer.getListener(mediaPlayer) != null) {
            MediaPlayer.getListener(mediaPlayer).onError(mediaPlayer, what, extra);
        }
    }

    @Override
    public void onInfo(ChromecastMediaPlayer mp, int what, int extra) {
        if (MediaPlayer.getListener(mediaPlayer) != null) {
            MediaPlayer.getListener(mediaPlayer).onInfo(mediaPlayer, what, extra);
        }
    }

    @Override
    public void onPrepared(ChromecastMediaPlayer mp) {
        if (MediaPlayer.getListener(mediaPlayer) != null) {
            MediaPlayer.getListener(mediaPlayer).onPrepared(mediaPlayer);
        }
    }

    @Override
    public void onSeekComplete(ChromecastMediaPlayer mp) {
        if (MediaPlayer.getListener(mediaPlayer) != null) {
            MediaPlayer.getListener(mediaPlayer).onSeekComplete(mediaPlayer);
        }
    }
}
