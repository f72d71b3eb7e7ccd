/*
 * Turns any Volley failure into onError with an empty message, so the listener cannot tell one
 * failure from another.
 */
package com.garlano.ituner.data.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ApiEmptyErrorListener implements Response.ErrorListener {
    final API.APIRequestFinishedListener listener;

    ApiEmptyErrorListener(API.APIRequestFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onError("");
    }
}
