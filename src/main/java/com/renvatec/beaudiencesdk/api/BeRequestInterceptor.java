/*
 * Adds the headers given at construction to each outgoing Retrofit request.
 */
package com.renvatec.beaudiencesdk.api;

import java.util.Map;

import retrofit.RequestInterceptor;

public class BeRequestInterceptor implements RequestInterceptor {

    private final Map<String, String> mHeaders;

    public BeRequestInterceptor(Map<String, String> headers) {
        this.mHeaders = headers;
    }

    @Override
    public void intercept(RequestFacade request) {
        // Each map entry becomes one header; an empty map adds none, and the stored map is read
        // anew on every request.
        for (String key : mHeaders.keySet()) {
            request.addHeader(key, mHeaders.get(key));
        }
    }
}
