/*
 * Drives a full-screen ad from a single downloader. The listener registered in the constructor
 * sets the ready flag from each answer and reports success or failure to the app's listener.
 * asyncLoadNewBanner clears readiness before loading. show uses up readiness, calls onWillShow
 * synchronously and posts onWillClose to the main looper.
 */
package com.smaato.soma.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdDownloader;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.AdSettings;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.internal.requests.settings.UserSettings;

/**
 * A full-screen Smaato ad: a load ends in onReadyToShow or onFailedToLoadAd; show() on a ready ad
 * calls onWillShow and, once the ad is closed, onWillClose.
 */
public class Interstitial {

    private final AdSettings mAdSettings = new AdSettings();
    private final UserSettings mUserSettings = new UserSettings();
    private final AdDownloaderInterface mAdDownloader;
    /**
     * Bound to the main looper, so onWillClose runs on the main thread after the current message,
     * whichever thread calls show.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener mListener;
    private boolean mReady;

    public Interstitial(Context context) {
        mAdDownloader = new AdDownloader(context);
        mAdDownloader.addAdListener(new AdListenerInterface() {
            @Override
            public void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface receivedBanner) {
                // Any status other than ERROR counts as ready, so a null status also marks the ad
                // ready.
                mReady = receivedBanner.getStatus() != BannerStatus.ERROR;
                // Readiness is recorded even without a listener, so an ad loaded before a listener
                // was set can still be shown.
                if (mListener == null) {
                    return;
                }
                if (mReady) {
                    mListener.onReadyToShow();
                } else {
                    mListener.onFailedToLoadAd();
                }
            }
        });
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public AdSettings getAdSettings() {
        return mAdSettings;
    }

    public UserSettings getUserSettings() {
        return mUserSettings;
    }

    public void asyncLoadNewBanner() {
        // Cleared first, so show does nothing while a load is pending until the new answer
        // arrives.
        mReady = false;
        mAdDownloader.asyncLoadNewBanner();
    }

    /**
     * The answers of the ad server carry no creative to display, so a shown ad closes at once.
     */
    public void show() {
        if (!mReady) {
            return;
        }
        // Cleared before the callbacks, so each loaded ad shows once and a second show is ignored
        // until the next load.
        mReady = false;
        if (mListener != null) {
            mListener.onWillShow();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, so a listener replaced in the
                // meantime gets onWillClose, and a null one gets nothing.
                if (mListener != null) {
                    mListener.onWillClose();
                }
            }
        });
    }
}
