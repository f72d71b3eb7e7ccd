/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not served here: an empty banner view whose loads the StandInAdServer of the Google Mobile Ads stand-ins
 * answers (a failure, unless a test's own StandInAdServer.setFill(true) fills it).
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.StandInAdServer;

public class AdView extends FrameLayout implements Ad {

    private final StandInAdServer mServer = new StandInAdServer();
    private AdListener mAdListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd() {
        mServer.request(new StandInAdServer.Answer() {
            @Override
            public void onAnswer(boolean filled) {
                if (mAdListener == null) {
                    return;
                }
                if (filled) {
                    mAdListener.onAdLoaded(AdView.this);
                } else {
                    mAdListener.onError(AdView.this, new AdError("Network Error"));
                }
            }
        });
    }

    public void destroy() {
        mServer.cancel();
    }
}
