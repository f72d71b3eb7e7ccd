/*
 * Stand-in for Google Mobile Ads' CustomEventInterstitial
 * (com.google.android.gms.ads.mediation.customevent), an ad service that is not served here: an
 * interstitial adapter that the mediation layer creates by class name and drives.
 */
package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;

public interface CustomEventInterstitial {

    void requestInterstitialAd(Context context, CustomEventInterstitialListener listener,
                               String serverParameter, MediationAdRequest mediationAdRequest,
                               Bundle customEventExtras);

    void showInterstitial();

    void onDestroy();

    void onPause();

    void onResume();
}
