/*
 * Stand-in for the Facebook SDK's Response (see Session).
 */
package com.facebook;

public class Response {

    private final FacebookRequestError mError;

    Response(FacebookRequestError error) {
        mError = error;
    }

    public FacebookRequestError getError() {
        return mError;
    }
}
