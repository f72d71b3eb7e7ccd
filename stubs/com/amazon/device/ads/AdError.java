/*
 * Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), an ad service that is not served here: why a load failed.
 */
package com.amazon.device.ads;

public class AdError {

    private final String mMessage;

    public AdError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
