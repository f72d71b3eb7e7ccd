/*
 * Stand-in for Google Mobile Ads' PublisherInterstitialAd (com.google.android.gms.ads.doubleclick),
 * an ad service that is not served here: loads are answered by the StandInAdServer; a filled ad
 * opens and closes on show.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInAdServer;

public class PublisherInterstitialAd {

    private final StandInAdServer mServer = new StandInAdServer();
    private AdListener mAdListener;
    private String mAdUnitId;
    private boolean mLoaded;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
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

    public boolean isLoaded() {
        return mLoaded;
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
