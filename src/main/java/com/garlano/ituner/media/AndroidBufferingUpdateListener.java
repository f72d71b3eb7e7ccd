package com.garlano.ituner.media;

/**
 * Relays the buffering percent unchanged, with the wrapper as source; dropped while getListener
 * returns null.
 */
class AndroidBufferingUpdateListener implements android.media.MediaPlayer.OnBufferingUpdateListener {

    final MediaPlayer mediaPlayer;

    AndroidBufferingUpdateListener(MediaPlayer mp) {
        this.mediaPlayer = mp;
    }

    @Override
    public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
        if (MediaPlayer.getListener(mediaPlayer) != null) {
            MediaPlayer.getListener(mediaPlayer).onBufferingUpdate(mediaPlayer, percent);
        }
    }
}
