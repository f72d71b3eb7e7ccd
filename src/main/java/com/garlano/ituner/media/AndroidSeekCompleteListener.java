package com.garlano.ituner.media;

/**
 * Relays seek completion with the wrapper as source; dropped while getListener returns null.
 */
class AndroidSeekCompleteListener implements android.media.MediaPlayer.OnSeekCompleteListener {

    final MediaPlayer mediaPlayer;

    AndroidSeekCompleteListener(MediaPlayer mp) {
        this.mediaPlayer = mp;
    }

    @Override
    public void onSeekComplete(android.media.MediaPlayer mp) {
        if (MediaPlayer.getListener(mediaPlayer) != null) {
            MediaPlayer.getListener(mediaPlayer).onSeekComplete(mediaPlayer);
        }
    }
}
