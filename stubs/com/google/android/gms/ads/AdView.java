/*
 * Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads), an ad service that is not
 * served here: an empty banner view whose loads the StandInAdServer answers.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final StandInAdServer<AdListener> mServer = new StandInAdServer<>();

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        mServer.setListener(listener);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
        mServer.request(AdListener::onAdLoaded, StandInAdServer.NETWORK_ERROR);
    }

    /**
     * No mediation adapter serves here, so there is no adapter name.
     */
    public String getMediationAdapterClassName() {
        return null;
    }

    public void destroy() {
        mServer.cancel();
    }
}
