/*
 * Replaces the local favorites with the server's list when error_code is 0. A missing code reads
 * as -1, and any non-zero code reports "Server error". Each array element is read as a string,
 * parsed and sorted by its keys into radio, music, podcast or bundled-music lists. Each list is
 * then passed to APIUtils and a change broadcast is sent. The favorites timestamp is stored only
 * if every element parsed and every add succeeded; otherwise the stored timestamp stays as it was.
 */
package com.garlano.ituner.data.api;

import android.content.Context;

import com.android.volley.Response;
import com.garlano.ituner.data.objects.UserSelectedEntitiesObject;
import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ApiFavoritesResponseListener implements Response.Listener<JSONObject> {
    final Context context;
    final API.APIRequestFinishedListener listener;

    ApiFavoritesResponseListener(Context context, API.APIRequestFinishedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {
        int errorCode = response.optInt("error_code", -1);
        if (errorCode == 0) {
            String timestamp = response.optString("favorites_timestamp");
            JSONArray favorites = response.optJSONArray("favorites");
            boolean addedSuccessfully = true, fullyInitializeDatabase = true;
            List radios, musics, podcasts, bundledMusics;
            radios = new ArrayList();
            musics = new ArrayList();
            podcasts = new ArrayList();
            bundledMusics = new ArrayList();
            // Existing favorites are deleted only when the array is present. Without it nothing is
            // deleted, and the four empty lists are still passed on.
            if (favorites != null) {
                UserSelectedEntitiesObject.deleteAllFavorites();
                String favoritesJSON;
                for (int i = 0; i < favorites.length(); i++) {
                    try {
                        favoritesJSON = (favorites.optString(i));
                        // Elements that are empty strings are skipped and are not treated as parse
                        // failures.
                        if (favoritesJSON != null && !favoritesJSON.isEmpty()) {
                            JSONObject obj = new JSONObject(favoritesJSON);

                            // Sorting checks every key, so an object carrying both "radio" and
                            // "music" keys is added to both lists. Unknown keys are ignored.
                            for (Iterator<String> iter = obj.keys(); iter.hasNext(); ) {
                                String key = iter.next();
                                switch (key) {
                                    case "radio":
                                        radios.add(obj);
                                        break;

                                    case "app_music":
                                        bundledMusics.add(obj);
                                        break;

                                    case "music":
                                        musics.add(obj);
                                        break;

                                    case "podcast":
                                        podcasts.add(obj);
                                        break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A bad element is skipped and the loop goes on, but the timestamp will
                        // not be saved.
                        fullyInitializeDatabase = false;
                    }
                }

            }
            // Each add call sits to the left of &&, so every category is still written after an
            // earlier one fails.
            addedSuccessfully = APIUtils.addRadiosToFavorites(context, radios) && addedSuccessfully;
            addedSuccessfully = APIUtils.addMusicsToFavorites(context, musics) && addedSuccessfully;
            addedSuccessfully = APIUtils.addPodcastsToFavorites(context, podcasts) && addedSuccessfully;
            addedSuccessfully = APIUtils.addBundledMusicsToFavorites(context, bundledMusics) && addedSuccessfully;

            // Notify change
            FavoriteEntity.notifyChange(context, "com.garlano.ituner.UserSelectedEntities.favoritesUpdated");

            if (fullyInitializeDatabase && addedSuccessfully)
                Preferences.setStringSetting(R.string.pref_key_other_favs_timestamp, timestamp);
            // Success is reported even when parsing or adding failed. Those failures only stop the
            // timestamp update.
            listener.onSuccess();
        } else {
            listener.onError("Server error");
        }
    }
}
