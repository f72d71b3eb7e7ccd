/*
 * Volley success callback for a tracking URL request; it ignores the response body and logs just
 * the URL, at error level.
 */
package com.garlano.ituner.utils;

import android.util.Log;

import com.android.volley.Response;

final class TrackingSuccessListener implements Response.Listener <String> {

    final String trackingURL;

    TrackingSuccessListener(String trackingURL) {
        this.trackingURL = trackingURL;
    }

    @Override
    public void onResponse ( String response ) {
        Log.e ( "Utils.callTrackingURL", "Tracking url success: " + trackingURL ) ;
    }
}
