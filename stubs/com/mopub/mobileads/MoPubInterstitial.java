/*
 * Stand-in for the MoPub SDK (com.mopub.mobileads), an ad service that is not served here: an interstitial whose loads the StandInAdServer of the Google Mobile Ads stand-ins answers;
 * a filled one is shown and dismissed on show.
 */
package com.mopub.mobileads;

import android.app.Activity;

import com.google.android.gms.ads.StandInAdServer;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final StandInAdServer<InterstitialAdListener> mServer = new StandInAdServer<>();

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mServer.setListener(listener);
    }

    public void setKeywords(String keywords) {
    }

    public void load() {
        mServer.request(listener -> listener.onInterstitialLoaded(this), listener -> listener.onInterstitialFailed(this, MoPubErrorCode.NETWORK_INVALID_STATE));
    }

    public boolean show() {
        return mServer.show(listener -> {
            listener.onInterstitialShown(this);
            listener.onInterstitialDismissed(this);
        });
    }

    public void destroy() {
        mServer.cancel();
    }
}
