/*
 * Google Mobile Ads custom-event banner adapter. requestBannerAd parses the server parameter into
 * a MediationObj and hands it, with the current view, to TAPPXAdBanner.ConfigureMediation. The
 * returned PublisherAdView is kept for the pause, resume and destroy calls. An empty server
 * parameter is reported to the listener as an invalid request.
 */
package com.tappx.mediation;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.tappx.TAPPXAdBanner;

public class TAPPXMediationBannerAd extends BaseAd implements CustomEventBanner {
    /**
     * Null until the first non-empty request; each request passes the previous view in and stores
     * the returned one.
     */
    private PublisherAdView adView;
    /**
     * This field is static, so it is shared by every banner instance, replaced by each request and
     * cleared by onDestroy.
     */
    private static MediationObj mediation=new MediationObj();

    public void onDestroy() {
        TAPPXAdBanner.Destroy(adView);
        mediation=null;
    }

    public void onPause() {
        TAPPXAdBanner.Pause(adView);
    }

    public void onResume() {
        TAPPXAdBanner.Resume(adView);
    }

    public void requestBannerAd(Context ctx, final CustomEventBannerListener listener,
                                String serverParameter, AdSize adSize,
                                MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        // A null serverParameter throws here. An empty one with no listener returns without any
        // request and without any report.
        if(!serverParameter.equals("")){
            mediation=generateMediateObj(serverParameter,customEventExtras,listener,null);
            adView=TAPPXAdBanner.ConfigureMediation(ctx,adView,mediation);
        }else if(listener != null){
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
    }
}
