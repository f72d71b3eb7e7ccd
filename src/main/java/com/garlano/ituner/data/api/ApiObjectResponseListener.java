/*
 * Reads a response's "objects" member like the error-flag handler, but more leniently: a missing
 * "error" flag counts as false and means success.
 */
package com.garlano.ituner.data.api;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class ApiObjectResponseListener implements Response.Listener<JSONObject> {
    final API.APIRequestFinishedListener listener;

    ApiObjectResponseListener(API.APIRequestFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            JSONObject object = response.getJSONObject("objects");
            if (object.optBoolean("error")) {
                // The message comes from "message", not "error_message", and falls back to
                // "unknown error" when absent.
                String message = object.optString("message", null);
                if (message == null) message = "unknown error";
                listener.onError(message);
                return;
            }
            listener.onSuccess();
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing "objects" member passes the JSONException's own text to the listener.
            listener.onError(e.getMessage());
        }
    }
}
