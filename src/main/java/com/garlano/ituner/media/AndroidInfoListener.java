package com.garlano.ituner.media;

/**
 * Relays platform info events with the wrapper as source; dropped while getListener returns null.
 */
class AndroidInfoListener implements android.media.MediaPlayer.OnInfoListener {

    final MediaPlayer mediaPlayer;

    AndroidInfoListener(MediaPlayer mp) {
        this.mediaPlayer = mp;
    }

    @Override
    public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
        if (MediaPlayer.getListener(mediaPlayer) != null) {
            MediaPlayer.getListener(mediaPlayer).onInfo(mediaPlayer, what, extra);
        }
        // False tells the platform player the info event was not handled.
        return false;
    }
}
