/*
 * Stand-in for the Smaato ad server behind the SDK's banner and interstitial loads, an ad service
 * that is not served here. No ad is served: each load is answered by the StandInAdServer of the
 * Google Mobile Ads stand-ins, later, on the main thread, with a banner of status ERROR. Only a
 * test's own call to StandInAdServer.setFill(true) makes loads succeed.
 */
package com.smaato.soma;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.StandInAdServer;
import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.bannerutilities.constant.Values;
import com.smaato.soma.exception.AdReceiveFailed;

import java.util.ArrayList;
import java.util.List;

public class AdDownloader implements AdDownloaderInterface {

    /**
     * Answers the loads; the listeners, which may be several, are kept here and not by the server.
     */
    private final StandInAdServer<Void> mServer = new StandInAdServer<>();
    private final List<AdListenerInterface> mListeners = new ArrayList<AdListenerInterface>();

    public AdDownloader(Context context) {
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
        mServer.request(filled -> {
            final BannerStatus status = filled ? BannerStatus.SUCCESS : BannerStatus.ERROR;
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
        });
    }
}
