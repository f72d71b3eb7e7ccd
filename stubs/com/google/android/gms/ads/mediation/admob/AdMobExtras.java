/*
 * Stand-in for Google Mobile Ads' AdMobExtras (com.google.android.gms.ads.mediation.admob), an ad
 * service that is not served here: the network extras of a request, not kept, as no ad server is
 * asked with them.
 */
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public final class AdMobExtras {

    public AdMobExtras(Bundle extras) {
    }
}
