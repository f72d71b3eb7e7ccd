/*
 * Parses the ad-priorities response into ordered banner and interstitial priority lists plus two
 * refresh times, and passes them to the listener in a single onRetrieve call.
 */
package com.garlano.ituner.data.api;

import com.android.volley.Response;
import com.garlano.ituner.ad.AdManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ApiAdPrioritiesResponseListener implements Response.Listener<JSONObject> {
    final AdManager.AdPrioritiesRetrivedListener listener;

    ApiAdPrioritiesResponseListener(AdManager.AdPrioritiesRetrivedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            // All four keys are required. A missing key or wrong type throws JSONException, which
            // becomes onError, so the listener never receives partial data.
            JSONArray bannerPriorities = jsonObject.getJSONArray("banners");
            JSONArray interstitialPriorities = jsonObject.getJSONArray("interstitials");
            int bannerRefreshTime = jsonObject.getInt("banner_refresh_time");
            int interstitialRefreshTime = jsonObject.getInt("interstitial_refresh_time");
            String[] bannerPriorityArray = new String[bannerPriorities.length()];
            for (int i = 0; i < bannerPriorities.length(); i++) {
                // Array order is kept, so index 0 holds the first priority sent by the server.
                bannerPriorityArray[i] = bannerPriorities.getString(i);
            }
            String[] interstitialArray = new String[interstitialPriorities.length()];
            for (int i = 0; i < interstitialPriorities.length(); i++) {
                interstitialArray[i] = interstitialPriorities.getString(i);
            }
            // Both refresh times are scaled by 1000, so a server value of 30 reaches the listener
            // as 30000.
            listener.onRetrieve(bannerPriorityArray, interstitialArray, bannerRefreshTime * 1000, interstitialRefreshTime * 1000);
        } catch (JSONException ignore) {
            listener.onError();
        }
    }
}
