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

    private final StandInAdServer mServer = new StandInAdServer();
    private InterstitialAdListener mListener;
    private String mKeywords;
    private boolean mLoaded;

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void setKeywords(String keywords) {
        mKeywords = keywords;
    }

    public void load() {
        mLoaded = false;
        mServer.request(new StandInAdServer.Answer() {
            @Override
            public void onAnswer(boolean filled) {
                mLoaded = filled;
                if (mListener == null) {
                    return;
                }
                if (filled) {
                    mListener.onInterstitialLoaded(MoPubInterstitial.this);
                } else {
                    mListener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NETWORK_INVALID_STATE);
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
                if (mListener != null) {
                    mListener.onInterstitialShown(MoPubInterstitial.this);
                    mListener.onInterstitialDismissed(MoPubInterstitial.this);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mServer.cancel();
    }
}
