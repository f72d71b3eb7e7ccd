package com.smaato.soma;

/**
 * Loads banners from the ad server and hands each answer to its listeners, on the main thread.
 */
public interface AdDownloaderInterface {

    void addAdListener(AdListenerInterface listener);

    void asyncLoadNewBanner();
}
