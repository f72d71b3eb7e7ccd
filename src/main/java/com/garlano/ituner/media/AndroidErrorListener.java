/*
 * Forwards platform playback errors to the wrapper's listener with the wrapper as source and the
 * what and extra codes unchanged; dropped while getListener returns null.
 */
package com.garlano.ituner.media;

class AndroidErrorListener implements android.media.MediaPlayer.OnErrorListener {

    final MediaPlayer mediaPlayer;

    AndroidErrorListener(MediaPlayer mp) {
        this.mediaPlayer = mp;
    }

    @Override
    public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
        if (MediaPlayer.getListener(mediaPlayer) != null) {
            MediaPlayer.getListener(mediaPlayer).onError(mediaPlayer, what, extra);
        }
        // Returning false reports the error as unhandled, so the platform player then also calls
        // its completion listener.
        return false;
    }
}
