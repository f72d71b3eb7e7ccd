package com.garlano.ituner.media;

/**
 * Relays the buffering percent unchanged, with the wrapper as source; dropped while _access$000
 * returns null.
 */
class AndroidBufferingUpdateListener implements android.media.MediaPlayer.OnBufferingUpdateListener {

    final MediaPlayer mediaPlayer;

    AndroidBufferingUpdateListener(MediaPlayer mp) {
        this.mediaPlayer = mp;
    }

    @Override
    public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
        if (MediaPlayer._access$000(mediaPlayer) != null) {
            MediaPlayer._access$000(mediaPlayer).onBufferingUpdate(mediaPlayer, percent);
        }
    }
}
