/*
 * Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), an ad service that is not served here: an interstitial whose loads the StandInAdServer of the Google Mobile Ads stand-ins answers;
 * a filled one is dismissed after showAd.
 */
package com.amazon.device.ads;

import android.content.Context;

import com.google.android.gms.ads.StandInAdServer;

public class InterstitialAd implements Ad {

    private final StandInAdServer<DefaultAdListener> mServer = new StandInAdServer<>();

    public InterstitialAd(Context context) {
    }

    public void setListener(DefaultAdListener listener) {
        mServer.setListener(listener);
    }

    public boolean loadAd(AdTargetingOptions options) {
        mServer.request(listener -> listener.onAdLoaded(this, new AdProperties()), listener -> listener.onAdFailedToLoad(this, new AdError("Network error")));
        return true;
    }

    public boolean showAd() {
        return mServer.show(listener -> listener.onAdDismissed(this));
    }
}
