/*
 * Stand-in for the Facebook SDK's FacebookRequestError (see Session).
 */
package com.facebook;

public class FacebookRequestError {

    private final String mErrorMessage;

    FacebookRequestError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
