/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not served here: an empty banner view whose loads the StandInAdServer of the Google Mobile Ads stand-ins
 * answers (a failure, unless a test's own StandInAdServer.setFill(true) fills it).
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.StandInAdServer;

public class AdView extends FrameLayout implements Ad {

    private final StandInAdServer<AdListener> mServer = new StandInAdServer<>();

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        mServer.setListener(listener);
    }

    public void loadAd() {
        mServer.request(listener -> listener.onAdLoaded(this), listener -> listener.onError(this, new AdError("Network Error")));
    }

    public void destroy() {
        mServer.cancel();
    }
}
