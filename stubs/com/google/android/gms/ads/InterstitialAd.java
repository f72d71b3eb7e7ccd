/*
 * Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads), an ad service that
 * is not served here: loads are answered by the StandInAdServer; a filled ad opens and closes on
 * show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private final StandInAdServer<AdListener> mServer = new StandInAdServer<>();

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        mServer.setListener(listener);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        mServer.request(AdListener::onAdLoaded, StandInAdServer.NETWORK_ERROR);
    }

    public void show() {
        mServer.show(StandInAdServer.OPENED_AND_CLOSED);
    }
}
