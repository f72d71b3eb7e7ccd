/*
 * Stand-in for Google Mobile Ads' CustomEventBanner (com.google.android.gms.ads.mediation.customevent),
 * an ad service that is not served here: a banner adapter that the mediation layer creates by
 * class name and drives.
 */
package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;

public interface CustomEventBanner {

    void requestBannerAd(Context context, CustomEventBannerListener listener, String serverParameter,
                         AdSize size, MediationAdRequest mediationAdRequest, Bundle customEventExtras);

    void onDestroy();

    void onPause();

    void onResume();
}
