/*
 * Stand-in for Google Mobile Ads' CustomEventBannerListener
 * (com.google.android.gms.ads.mediation.customevent), an ad service that is not served here: how a
 * banner adapter reports to the mediation layer.
 */
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {

    void onAdLoaded(View view);

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClosed();

    void onAdClicked();

    void onAdLeftApplication();
}
