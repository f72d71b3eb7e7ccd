/*
 * Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads), an ad service that
 * is not served here: loads are answered by the StandInAdServer; a filled ad opens and closes on
 * show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private final StandInAdServer mServer = new StandInAdServer();
    private AdListener mAdListener;
    private String mAdUnitId;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        mLoaded = false;
        mServer.request(new StandInAdServer.Answer() {
            @Override
            public void onAnswer(boolean filled) {
                mLoaded = filled;
                if (mAdListener == null) {
                    return;
                }
                if (filled) {
                    mAdListener.onAdLoaded();
                } else {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mServer.later(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdOpened();
                    mAdListener.onAdClosed();
                }
            }
        });
    }
}
