package com.garlano.ituner.media;

import com.garlano.ituner.chromecast.ChromecastManager;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Tears down every backend the wrapper holds.
 */
class ReleaseRunnable implements Runnable {

    final MediaPlayer mediaPlayer;

    ReleaseRunnable(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void run() {
        // Playback is stopped before any backend is released.
        mediaPlayer.stop();

        if (MediaPlayer._access$100(mediaPlayer) != null) {
            MediaPlayer._access$100(mediaPlayer).release();
            // Nulling the reference makes later null checks skip the released player.
            MediaPlayer._access$102(mediaPlayer, null);
        }

        if (MediaPlayer._access$200(mediaPlayer) != null) {
            MediaPlayer._access$200(mediaPlayer).release();
            MediaPlayer._access$202(mediaPlayer, null);
        }

        if (MediaPlayer._access$300(mediaPlayer) != null) {
            // Chromecast release needs the shared GoogleApiClient from the ChromecastManager
            // singleton.
            ChromecastManager chromecastManager = ChromecastManager.getInstance();
            GoogleApiClient mApiClient = chromecastManager.getGoogleApiClient();
            MediaPlayer._access$300(mediaPlayer).release(mApiClient);
        }
    }
}
