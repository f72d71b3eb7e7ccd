/*
 * Stand-in for Google Mobile Ads' PublisherInterstitialAd (com.google.android.gms.ads.doubleclick),
 * an ad service that is not served here: loads are answered by the StandInAdServer; a filled ad
 * opens and closes on show.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.StandInAdServer;

public class PublisherInterstitialAd {

    private final StandInAdServer<AdListener> mServer = new StandInAdServer<>();

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mServer.setListener(listener);
    }

    public void loadAd(PublisherAdRequest request) {
        mServer.request(AdListener::onAdLoaded, StandInAdServer.NETWORK_ERROR);
    }

    public boolean isLoaded() {
        return mServer.isLoaded();
    }

    public void show() {
        mServer.show(StandInAdServer.OPENED_AND_CLOSED);
    }
}
