package com.garlano.ituner.media;

/**
 * Relays the platform prepared event with the wrapper as source; dropped while getListener returns
 * null.
 */
class AndroidPreparedListener implements android.media.MediaPlayer.OnPreparedListener {

    final MediaPlayer mediaPlayer;

    AndroidPreparedListener(MediaPlayer mp) {
        this.mediaPlayer = mp;
    }

    @Override
    public void onPrepared(android.media.MediaPlayer mp) {
        if (MediaPlayer.getListener(mediaPlayer) != null) {
            MediaPlayer.getListener(mediaPlayer).onPrepared(mediaPlayer);
        }
    }
}
