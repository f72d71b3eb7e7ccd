package com.garlano.ituner.media;

/**
 * Relays platform completion with the wrapper as source; dropped while getListener returns null.
 */
class AndroidCompletionListener implements android.media.MediaPlayer.OnCompletionListener {

    final MediaPlayer mediaPlayer;

    AndroidCompletionListener(MediaPlayer mp) {
        this.mediaPlayer = mp;
    }

    @Override
    public void onCompletion(android.media.MediaPlayer mp) {
        if (MediaPlayer.getListener(mediaPlayer) != null) {
            MediaPlayer.getListener(mediaPlayer).onCompletion(mediaPlayer);
        }
    }
}
