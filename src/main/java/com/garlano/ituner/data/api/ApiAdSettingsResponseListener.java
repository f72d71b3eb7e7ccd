/*
 * Passes the whole ad-settings JSON response to the version manager's listener unchanged. Nothing
 * is checked here, so all parsing and validation fall to the receiver.
 */
package com.garlano.ituner.data.api;

import com.android.volley.Response;
import com.garlano.ituner.version.VersionManager;

import org.json.JSONObject;

final class ApiAdSettingsResponseListener implements Response.Listener<JSONObject> {
    final VersionManager.AdSettingsRetrievedListener listener;

    ApiAdSettingsResponseListener(VersionManager.AdSettingsRetrievedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {
        listener.onRetrieved(response);
    }
}
