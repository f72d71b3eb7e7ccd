/*
 * Google Mobile Ads custom-event interstitial adapter. requestInterstitialAd parses the server
 * parameter into a MediationObj carrying the listener, and TAPPXAdInterstitial.ConfigureMediation
 * builds a PublisherInterstitialAd from it. showInterstitial later passes that ad to
 * TAPPXAdInterstitial.Show. Pause and resume do nothing, and onDestroy drops the activity, the ad
 * and the shared object.
 */
package com.tappx.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.tappx.TAPPXAdInterstitial;

public class TAPPXMediationInterstitialAd extends BaseAd implements CustomEventInterstitial {
    private PublisherInterstitialAd mInterstitialAd;
    private Activity m_activity;
    /**
     * This field is static, so it is shared by every interstitial instance, replaced by each
     * request and cleared by onDestroy.
     */
    private static MediationObj mediation=null;

    public void onDestroy() {
        m_activity=null;
        mInterstitialAd=null;
        mediation=null;
    }

    public void onPause() {}

    public void onResume() {}

    public void requestInterstitialAd(Context ctx, final CustomEventInterstitialListener listener,
                                      String serverParameter, MediationAdRequest mediationAdRequest,
                                      Bundle customEventExtras) {
        // The cast needs an Activity context; any other Context throws ClassCastException before
        // the parameter is checked.
        m_activity=(Activity)ctx;
        if(!serverParameter.equals("")){
            mediation=generateMediateObj(serverParameter,customEventExtras,null,listener);
            mInterstitialAd=TAPPXAdInterstitial.ConfigureMediation(m_activity,mediation);
        }else if(listener != null){
            // Only an empty parameter with a listener is reported as an invalid request; with no
            // listener the call just ends.
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
    }

    /**
     * Relies on an earlier non-empty request. After onDestroy, or when no request has configured
     * an ad, mInterstitialAd is null when it is handed to Show.
     */
    public void showInterstitial() {
        TAPPXAdInterstitial.Show(mInterstitialAd);
    }
}
