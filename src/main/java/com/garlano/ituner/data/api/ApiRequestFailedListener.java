/*
 * Reports any Volley failure with the fixed text "Request failed" and drops the error's details.
 */
package com.garlano.ituner.data.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ApiRequestFailedListener implements Response.ErrorListener {
    final API.APIRequestFinishedListener listener;

    ApiRequestFailedListener(API.APIRequestFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onError("Request failed");
    }
}
