/*
 * Logs a failed ad-settings request under the API tag, once with the error message and once
 * through Volley's own logger with the error object. No listener is told about the failure.
 */
package com.garlano.ituner.data.api;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

final class ApiAdSettingsErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(API.TAG, "error when retrieving ad settings: " + error.getMessage());
        VolleyLog.e(error, "");
    }
}
