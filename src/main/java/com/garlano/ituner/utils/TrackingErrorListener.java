/*
 * Volley error callback for a tracking URL request; it only logs the URL and the error under the
 * Utils.callTrackingURL tag and retries nothing.
 */
package com.garlano.ituner.utils;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class TrackingErrorListener implements Response.ErrorListener {

    final String trackingURL;

    TrackingErrorListener(String trackingURL) {
        this.trackingURL = trackingURL;
    }

    @Override
    public void onErrorResponse ( VolleyError error ) {
        Log.e ( "Utils.callTrackingURL",
                "Failed when calling tracking url: " + trackingURL + "(" + error + ")" ) ;
    }
}
