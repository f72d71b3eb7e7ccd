/*
 * Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads), an ad service that is
 * not served here: the callbacks of an ad, each a no-op until overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
