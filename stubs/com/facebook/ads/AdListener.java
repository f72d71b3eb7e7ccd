/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not served here: the callbacks of an ad.
 */
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
