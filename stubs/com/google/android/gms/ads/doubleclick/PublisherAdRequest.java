/*
 * Stand-in for Google Mobile Ads' PublisherAdRequest (com.google.android.gms.ads.doubleclick), an
 * ad service that is not served here: the extras of one request.
 */
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.HashMap;
import java.util.Map;

public class PublisherAdRequest {

    private final AdMobExtras mNetworkExtras;
    private final Map<Class<?>, Bundle> mCustomEventExtras;

    private PublisherAdRequest(Builder builder) {
        mNetworkExtras = builder.mNetworkExtras;
        mCustomEventExtras = builder.mCustomEventExtras;
    }

    public static final class Builder {
        private AdMobExtras mNetworkExtras;
        private final Map<Class<?>, Bundle> mCustomEventExtras = new HashMap<Class<?>, Bundle>();

        public Builder addNetworkExtras(AdMobExtras extras) {
            mNetworkExtras = extras;
            return this;
        }

        public Builder addCustomEventExtrasBundle(Class<?> adapterClass, Bundle extras) {
            mCustomEventExtras.put(adapterClass, extras);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
