/*
 * Stand-in for Google Mobile Ads' MediationAdRequest (com.google.android.gms.ads.mediation), an ad
 * service that is not served here: the request that the mediation layer hands to a custom event.
 */
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
