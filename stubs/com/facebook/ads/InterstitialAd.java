/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not served here: an interstitial whose loads the StandInAdServer of the Google Mobile Ads stand-ins answers;
 * a filled one is displayed and dismissed on show.
 */
package com.facebook.ads;

import android.content.Context;

import com.google.android.gms.ads.StandInAdServer;

public class InterstitialAd implements Ad {

    private final StandInAdServer mServer = new StandInAdServer();
    private InterstitialAdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        mAdListener = listener;
    }

    public void loadAd() {
        mLoaded = false;
        mServer.request(new StandInAdServer.Answer() {
            @Override
            public void onAnswer(boolean filled) {
                mLoaded = filled;
                if (mAdListener == null) {
                    return;
                }
                if (filled) {
                    mAdListener.onAdLoaded(InterstitialAd.this);
                } else {
                    mAdListener.onError(InterstitialAd.this, new AdError("Network Error"));
                }
            }
        });
    }

    public boolean show() {
        if (!mLoaded) {
            return false;
        }
        mLoaded = false;
        mServer.later(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onInterstitialDisplayed(InterstitialAd.this);
                    mAdListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mServer.cancel();
    }
}
