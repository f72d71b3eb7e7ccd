/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not served here: why a load failed.
 */
package com.facebook.ads;

public class AdError {

    private final String mErrorMessage;

    public AdError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
