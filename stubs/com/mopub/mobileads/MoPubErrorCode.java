/*
 * Stand-in for the MoPub SDK (com.mopub.mobileads), an ad service that is not served here: why a load failed.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NETWORK_INVALID_STATE
}
