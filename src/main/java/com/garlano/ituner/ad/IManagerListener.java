package com.garlano.ituner.ad;

/**
 * What one ad (a banner, an interstitial or an audio ad) tells the one that runs it.
 */
public interface IManagerListener {

    void onComplete();

    void onDismiss();

    void onLoadError();

    void onLoadSuccess();
}
