/*
 * Stand-in for Google Mobile Ads' CustomEventInterstitialListener
 * (com.google.android.gms.ads.mediation.customevent), an ad service that is not served here: how
 * an interstitial adapter reports to the mediation layer.
 */
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener {

    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClosed();

    void onAdClicked();

    void onAdLeftApplication();
}
