/*
 * Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), an ad service that is not served here: an interstitial whose loads the StandInAdServer of the Google Mobile Ads stand-ins answers;
 * a filled one is dismissed after showAd.
 */
package com.amazon.device.ads;

import android.content.Context;

import com.google.android.gms.ads.StandInAdServer;

public class InterstitialAd implements Ad {

    private final StandInAdServer mServer = new StandInAdServer();
    private DefaultAdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setListener(DefaultAdListener listener) {
        mListener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        mLoaded = false;
        mServer.request(new StandInAdServer.Answer() {
            @Override
            public void onAnswer(boolean filled) {
                mLoaded = filled;
                if (mListener == null) {
                    return;
                }
                if (filled) {
                    mListener.onAdLoaded(InterstitialAd.this, new AdProperties());
                } else {
                    mListener.onAdFailedToLoad(InterstitialAd.this, new AdError("Network error"));
                }
            }
        });
        return true;
    }

    public boolean showAd() {
        if (!mLoaded) {
            return false;
        }
        mLoaded = false;
        mServer.later(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }
}
