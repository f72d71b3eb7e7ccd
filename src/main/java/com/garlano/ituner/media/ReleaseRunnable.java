/*
 * Tears down a wrapper's playback engines. It stops the wrapper first, then releases the Android
 * and FFmpeg players and clears their references, then releases the Chromecast player using the
 * shared Google API client.
 */
package com.garlano.ituner.media;

import com.garlano.ituner.chromecast.ChromecastManager;

class ReleaseRunnable implements Runnable {

    final MediaPlayer mediaPlayer;

    ReleaseRunnable(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void run() {
        mediaPlayer.stop();

        if (MediaPlayer.getAndroidPlayer(mediaPlayer) != null) {
            MediaPlayer.getAndroidPlayer(mediaPlayer).release();
            // Clearing the reference makes a later run skip the already released player.
            MediaPlayer.setAndroidPlayer(mediaPlayer, null);
        }

        if (MediaPlayer.getFFmpegPlayer(mediaPlayer) != null) {
            MediaPlayer.getFFmpegPlayer(mediaPlayer).release();
            MediaPlayer.setFFmpegPlayer(mediaPlayer, null);
        }

        if (MediaPlayer.getChromecastPlayer(mediaPlayer) != null) {
            MediaPlayer.getChromecastPlayer(mediaPlayer).release(ChromecastManager.getInstance().getGoogleApiClient());
        }
    }
}
