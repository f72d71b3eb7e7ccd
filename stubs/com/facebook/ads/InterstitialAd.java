/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not served here: an interstitial whose loads the StandInAdServer of the Google Mobile Ads stand-ins answers;
 * a filled one is displayed and dismissed on show.
 */
package com.facebook.ads;

import android.content.Context;

import com.google.android.gms.ads.StandInAdServer;

public class InterstitialAd implements Ad {

    private final StandInAdServer<InterstitialAdListener> mServer = new StandInAdServer<>();

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        mServer.setListener(listener);
    }

    public void loadAd() {
        mServer.request(listener -> listener.onAdLoaded(this), listener -> listener.onError(this, new AdError("Network Error")));
    }

    public boolean show() {
        return mServer.show(listener -> {
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        });
    }

    public void destroy() {
        mServer.cancel();
    }
}
