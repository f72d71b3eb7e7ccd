/*
 * Stand-in for the Smaato ad server behind the SDK's banner and interstitial loads, an ad service
 * that is not served here. No ad is served: each load is answered later, on the main thread, with
 * a banner of status ERROR. Only a test's own call to setFill(true) makes loads succeed.
 */
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.bannerutilities.constant.Values;
import com.smaato.soma.exception.AdReceiveFailed;

import java.util.ArrayList;
import java.util.List;

public class AdDownloader implements AdDownloaderInterface {

    private static boolean sFill;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AdListenerInterface> mListeners = new ArrayList<AdListenerInterface>();
    private Runnable mPending;

    public AdDownloader(Context context) {
    }

    public static void setFill(boolean fill) {
        sFill = fill;
    }

    @Override
    public void addAdListener(AdListenerInterface listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * A new load replaces the one pending.
     */
    @Override
    public void asyncLoadNewBanner() {
        if (mPending != null) {
            mHandler.removeCallbacks(mPending);
        }
        final BannerStatus status = sFill ? BannerStatus.SUCCESS : BannerStatus.ERROR;
        mPending = new Runnable() {
            @Override
            public void run() {
                mPending = null;
                ReceivedBannerInterface banner = new ReceivedBannerInterface() {
                    @Override
                    public BannerStatus getStatus() {
                        return status;
                    }
                };
                for (AdListenerInterface listener : new ArrayList<AdListenerInterface>(mListeners)) {
                    try {
                        listener.onReceiveAd(AdDownloader.this, banner);
                    } catch (AdReceiveFailed e) {
                        Log.e(Values.SOMA_TAG, "Listener failed: " + e.getMessage());
                    }
                }
            }
        };
        mHandler.post(mPending);
    }
}
