package com.smaato.soma.interstitial;

/**
 * Told of an interstitial's load and display.
 */
public interface InterstitialAdListener {

    void onReadyToShow();

    void onWillShow();

    void onWillOpenLandingPage();

    void onWillClose();

    void onFailedToLoadAd();
}
