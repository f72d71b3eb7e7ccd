/*
 * Reports any Volley failure of the ad-priorities request to the waiting listener through onError
 * and drops the error details.
 */
package com.garlano.ituner.data.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garlano.ituner.ad.AdManager;

final class ApiAdPrioritiesErrorListener implements Response.ErrorListener {
    final AdManager.AdPrioritiesRetrivedListener listener;

    ApiAdPrioritiesErrorListener(AdManager.AdPrioritiesRetrivedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onError();
    }
}
