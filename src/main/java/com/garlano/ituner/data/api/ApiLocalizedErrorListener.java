/*
 * Reports a Volley failure using the error's localized message, or "Unknown error" when the error
 * object is null.
 */
package com.garlano.ituner.data.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ApiLocalizedErrorListener implements Response.ErrorListener {
    final API.APIRequestFinishedListener listener;

    ApiLocalizedErrorListener(API.APIRequestFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onError(error != null ? error.getLocalizedMessage() : "Unknown error");
    }
}
