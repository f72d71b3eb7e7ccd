/*
 * Stand-in for Google Mobile Ads' AdMobExtras (com.google.android.gms.ads.mediation.admob), an ad
 * service that is not served here: the network extras of a request.
 */
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public final class AdMobExtras {

    private final Bundle mExtras;

    public AdMobExtras(Bundle extras) {
        mExtras = extras;
    }
}
