/*
 * Reads a response whose "objects" member must carry a boolean "error" flag, and reports either
 * success or the server's error message.
 */
package com.garlano.ituner.data.api;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class ApiErrorFlagListener implements Response.Listener<JSONObject> {
    final API.APIRequestFinishedListener listener;

    ApiErrorFlagListener(API.APIRequestFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            JSONObject jObject = response.getJSONObject("objects");
            // getBoolean throws when the flag is missing, so a missing flag is reported as "no
            // objects found", just like a missing "objects".
            if (jObject.getBoolean("error")) {
                // An absent "error_message" gives null, which is replaced by "unknown error".
                String message = jObject.optString("error_message", null);
                if (message == null) message = "unknown error";
                listener.onError(message);
                return;
            }
            listener.onSuccess();
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError("no objects found");
        }
    }
}
