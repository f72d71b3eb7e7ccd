/*
 * Stand-in for Google Mobile Ads' PublisherAdRequest (com.google.android.gms.ads.doubleclick), an
 * ad service that is not served here: the extras of one request, not kept, as no ad server is asked
 * with them.
 */
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {
        public Builder addNetworkExtras(AdMobExtras extras) {
            return this;
        }

        public Builder addCustomEventExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
