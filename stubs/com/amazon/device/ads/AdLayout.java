/*
 * Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), an ad service that is not served here: an empty banner view whose loads the StandInAdServer of the Google Mobile Ads stand-ins
 * answers (a failure, unless a test's own StandInAdServer.setFill(true) fills it).
 */
package com.amazon.device.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.StandInAdServer;

public class AdLayout extends FrameLayout implements Ad {

    private final StandInAdServer<DefaultAdListener> mServer = new StandInAdServer<>();

    public AdLayout(Context context) {
        super(context);
    }

    public void setListener(DefaultAdListener listener) {
        mServer.setListener(listener);
    }

    public boolean loadAd() {
        mServer.request(listener -> listener.onAdLoaded(this, new AdProperties()), listener -> listener.onAdFailedToLoad(this, new AdError("Network error")));
        return true;
    }

    public void destroy() {
        mServer.cancel();
    }
}
