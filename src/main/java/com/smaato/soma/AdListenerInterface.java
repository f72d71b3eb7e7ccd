package com.smaato.soma;

import com.smaato.soma.exception.AdReceiveFailed;

/**
 * Told of each answer to a banner load, failed ones included.
 */
public interface AdListenerInterface {
    void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface receivedBanner) throws AdReceiveFailed;
}
