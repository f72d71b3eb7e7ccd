/*
 * Stand-in for Google Mobile Ads' PublisherAdView (com.google.android.gms.ads.doubleclick), an ad
 * service that is not served here: an empty banner view whose loads the StandInAdServer answers; a
 * filled load first sends the server's app event, if it has one.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.StandInAdServer;

public class PublisherAdView extends FrameLayout {

    private final StandInAdServer<AdListener> mServer = new StandInAdServer<>();
    private AppEventListener mAppEventListener;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSizes(AdSize... adSizes) {
    }

    public void setAdListener(AdListener listener) {
        mServer.setListener(listener);
    }

    public void setAppEventListener(AppEventListener listener) {
        mAppEventListener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        mServer.request(filled -> {
            if (filled && mAppEventListener != null && StandInAdServer.getAppEventName() != null) {
                mAppEventListener.onAppEvent(StandInAdServer.getAppEventName(), StandInAdServer.getAppEventData());
            }
            mServer.send(filled ? AdListener::onAdLoaded : StandInAdServer.NETWORK_ERROR);
        });
    }

    /**
     * The stand-in does not refresh its ad, so there is nothing to pause or resume.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mServer.cancel();
    }
}
