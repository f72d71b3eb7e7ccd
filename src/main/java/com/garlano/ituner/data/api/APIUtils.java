/*
 * Converts lists of recorded app events into JSON arrays, and turns JSON lists of favorites into
 * stored favorite rows. Each conversion method builds one JSONObject per event and appends it to
 * the array, and returns null for a null or empty list. The radio and bundled-music importers
 * write favorite rows synchronously and then send one change notification. The music and podcast
 * importers instead start a metadata task per entry, and the entity, its favorite row and the
 * notification are all handled later in that task's callback. For those two importers the returned
 * boolean only reflects failures seen before the method returns.
 */
package com.garlano.ituner.data.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.garlano.ituner.data.objects.AppPlaybackEventsObject;
import com.garlano.ituner.data.objects.AppSearchEventsObject;
import com.garlano.ituner.data.objects.AppSongEventsObject;
import com.garlano.ituner.data.objects.AppUsageEventsObject;
import com.garlano.ituner.data.objects.MusicObject;
import com.garlano.ituner.data.objects.PodcastObject;
import com.garlano.ituner.data.objects.UserSelectedEntitiesObject;
import com.garlano.ituner.media.GetPodcastInfoTask;
import com.garlano.ituner.media.GetSongInfoTask;
import com.garlano.ituner.navigation.entities.FavoriteEntity;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIUtils {

    /**
     * Output keys do not follow the field names: "connecting_date" is taken from mStartDate and
     * "start_date" from mPlayDate.
     */
    public static JSONArray getAllPlaybackEvents(List<AppPlaybackEventsObject> playbackEvents) {
        // A null or empty list yields null, not an empty array, so callers must check for null
        // before sending.
        if (playbackEvents != null && !playbackEvents.isEmpty()) {
            JSONArray jsonPlaybackEvents = new JSONArray();
            for (AppPlaybackEventsObject appPlaybackEvent : playbackEvents) {
                try {
                    JSONObject jsonPlaybackEvent = new JSONObject();
                    jsonPlaybackEvent.put("radio_id", appPlaybackEvent.mRadio);
                    jsonPlaybackEvent.put("stream_id", appPlaybackEvent.mStream);
                    jsonPlaybackEvent.put("success", appPlaybackEvent.mSuccess);
                    jsonPlaybackEvent.put("connecting_date", appPlaybackEvent.mStartDate);
                    jsonPlaybackEvent.put("end_date", appPlaybackEvent.mEndDate);
                    jsonPlaybackEvent.put("start_date", appPlaybackEvent.mPlayDate);
                    jsonPlaybackEvent.put("error_description", appPlaybackEvent.mErrorDescription);
                    jsonPlaybackEvent.put("has_metadata", appPlaybackEvent.mMetadata);

                    // The event is appended only after every put has succeeded, so an event whose
                    // fields fail to serialize is dropped whole rather than sent partly filled.
                    jsonPlaybackEvents.put(jsonPlaybackEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonPlaybackEvents;
        }
        return null;
    }

    /**
     * This method has the same shape as getAllPlaybackEvents: null for a null or empty list, and
     * one object per event, skipped if any put throws.
     */
    public static JSONArray getAllSongEvents(List<AppSongEventsObject> songEvents) {
        if (songEvents != null && !songEvents.isEmpty()) {
            JSONArray jsonSongEvents = new JSONArray();
            for (AppSongEventsObject appSongEvent : songEvents) {
                try {
                    JSONObject jsonSongEvent = new JSONObject();
                    jsonSongEvent.put("radio_id", appSongEvent.mRadio);
                    jsonSongEvent.put("song_id", appSongEvent.mSong);
                    jsonSongEvent.put("start_date", appSongEvent.mStartDate);
                    jsonSongEvent.put("end_date", appSongEvent.mEndDate);
                    jsonSongEvent.put("was_zapping", appSongEvent.mWasZapping);
                    jsonSongEvent.put("metadata", appSongEvent.mMetadata);

                    jsonSongEvents.put(jsonSongEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonSongEvents;
        }
        return null;
    }

    public static JSONArray getAllSearchEvents(List<AppSearchEventsObject> searchEvents) {
        if (searchEvents != null && !searchEvents.isEmpty()) {
            JSONArray jsonSearchEvents = new JSONArray();
            for (AppSearchEventsObject appSearchEvent : searchEvents) {
                try {
                    JSONObject jsonSearchEvent = new JSONObject();
                    // The key is plural while the field holds a single term.
                    jsonSearchEvent.put("search_terms", appSearchEvent.mSearchTerm);
                    jsonSearchEvent.put("searched_from", appSearchEvent.mOriginOfSearch);
                    jsonSearchEvent.put("date", appSearchEvent.mDate);
                    jsonSearchEvent.put("country_code", appSearchEvent.mCountryCode);

                    jsonSearchEvents.put(jsonSearchEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonSearchEvents;
        }
        return null;
    }

    /**
     * Input events are expected to come as startup and shutdown records that share a session id.
     * For example, A-start, A-stop with date "0", then B-stop gives one object for A with only
     * start_date, and B is dropped.
     */
    public static JSONArray getAllUsageEvents(List<AppUsageEventsObject> usageEvents) {
        if (usageEvents != null) {
            if (!usageEvents.isEmpty()) {
                // one JSON object per session, merging its startup and shutdown events
                Map<String, JSONObject> sessionsHashMap = new HashMap<>();
                JSONArray jsonSessions = new JSONArray();
                for (AppUsageEventsObject appUsageEvent : usageEvents) {
                    try {
                        String sessionID = appUsageEvent.mSessionId;

                        JSONObject jsonSessionObject = sessionsHashMap.get(sessionID);
                        // The first event seen for a session creates its object, and later events
                        // fill in the same instance.
                        if (jsonSessionObject == null) jsonSessionObject = new JSONObject();

                        if (appUsageEvent.mStartup) {
                            // A second startup event for the same session overwrites the earlier
                            // start_date, and a later shutdown likewise overwrites end_date.
                            jsonSessionObject.put("start_date", appUsageEvent.mDate);
                        } else {
                            if (appUsageEvent.mDate.equals("0")) {
                                // On Android's org.json, putting null removes the key, so a "0"
                                // date leaves the session with no end_date rather than a JSON
                                // null.
                                jsonSessionObject.put("end_date", null);
                            } else {
                                jsonSessionObject.put("end_date", appUsageEvent.mDate);
                            }
                        }

                        // This is needed only for a newly created object; for an existing one it
                        // stores the same reference again.
                        sessionsHashMap.put(sessionID, jsonSessionObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // sessions without a start date are left out
                for (JSONObject jsonSession : sessionsHashMap.values()) {
                    // The array follows HashMap iteration order, not input order. If no session
                    // had a startup event, an empty array is returned rather than null.
                    if (jsonSession.has("start_date")) {
                        jsonSessions.put(jsonSession);
                    }
                }
                return jsonSessions;
            }
        }
        return null;
    }

    /**
     * Builds an object whose key is the type name from translateTypeIntToString and whose value is
     * the id. "country_code" is added only when countryCode is non-empty. On a JSONException the
     * partly built object is still returned.
     */
    public static JSONObject createElementJSON(
            int type, long id, String countryCode){
        JSONObject jsonElement = new JSONObject();

        // The id is stored under whatever name this translation returns, so an unmapped type value
        // yields a key chosen by that method.
        String stringType = UserSelectedEntitiesObject.translateTypeIntToString(type);
        try {
            jsonElement.put(stringType, id);
            if (countryCode != null && !countryCode.isEmpty())
                jsonElement.put("country_code", countryCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonElement;
    }

    /**
     * Each element must hold a long under "app_music". A bad element sets the result to false, but
     * the loop keeps going, so the other elements are still stored.
     */
    public static boolean addBundledMusicsToFavorites(
            Context context,
            List<JSONObject> bundledMusicList) {
        boolean isOk = true;
        for (JSONObject jsonBundledMusic : bundledMusicList) {
            try {
                long id = jsonBundledMusic.getLong("app_music");
                // favorite type 3: bundled music
                UserSelectedEntitiesObject.createFavoriteRaw(id, 3);
            } catch (JSONException|SQLException e) {
                e.printStackTrace();
                isOk = false;
            }
        }
        // The notification is sent once, after the loop, even if every element failed.
        FavoriteEntity.notifyChange(context, "com.garlano.ituner.UserSelectedEntities.favoritesUpdated");
        return isOk;
    }

    /**
     * This follows the same pattern as addBundledMusicsToFavorites, but it reads the "radio" key
     * and uses favorite type 0.
     */
    public static boolean addRadiosToFavorites(Context context, List<JSONObject> radioList) {
        boolean isOk = true;
        for (JSONObject radio : radioList) {
            try {
                long id = radio.getLong("radio");
                // favorite type 0: radio
                UserSelectedEntitiesObject.createFavoriteRaw(id, 0);
            } catch (JSONException|SQLException e) {
                e.printStackTrace();
                isOk = false;
            }
        }
        FavoriteEntity.notifyChange(context, "com.garlano.ituner.UserSelectedEntities.favoritesUpdated");
        return isOk;
    }

    /**
     * The method returns before any favorite is stored. A true result only means that every
     * element had a numeric "music" value. Database failures inside the callbacks are logged and
     * do not change the result.
     */
    public static boolean addMusicsToFavorites(
            final Context context, List<JSONObject> jsonMusics) {
        boolean isOk = true;

        for (final JSONObject jsonMusic : jsonMusics) {
            try {
                final long id = jsonMusic.getLong("music");

                // optString gives an empty string when "country_code" is absent, so the task
                // always receives a non-null code.
                String countryCode = jsonMusic.optString("country_code");
                GetSongInfoTask songInfoTask = new GetSongInfoTask(
                        context, true, countryCode, new GetSongInfoTask.MetadataRetrieverPreparedListener() {
                    @Override
                    public void onMetadataRetrieverPrepared(MusicObject musicObject) {
                        // A null result from the task stores nothing and sends no notification.
                        if (musicObject != null) {
                            try {
                                // If storing the music row throws, the favorite row is not
                                // created, because the exception skips the next call.
                                MusicObject.getDao().createIfNotExists(musicObject);
                                // favorite type 2: music
                                UserSelectedEntitiesObject.createFavoriteRaw(id, 2);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            } finally {
                                // Because this is in a finally block, a notification is sent for
                                // each fetched music, even after an SQLException.
                                FavoriteEntity.notifyChange(context,
                                        "com.garlano.ituner.UserSelectedEntities.favoritesUpdated");
                            }
                        }
                    }
                });
                // The thread pool executor lets these per-entry tasks run concurrently instead of
                // one after another. The id is passed as its decimal string.
                songInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id + "");
            } catch (JSONException e) {
                e.printStackTrace();
                isOk = false;
            }
        }
        return isOk;
    }

    /**
     * This mirrors addMusicsToFavorites: it reads the "podcast" key, uses GetPodcastInfoTask, and
     * stores a PodcastObject with favorite type 1.
     */
    public static boolean addPodcastsToFavorites(
            final Context context, List<JSONObject> jsonPodcasts) {
        boolean isOk = true;

        for (final JSONObject jsonPodcast : jsonPodcasts) {
            try {
                final long id = jsonPodcast.getLong("podcast");

                String countryCode = jsonPodcast.optString("country_code");
                GetPodcastInfoTask podcastInfoTask = new GetPodcastInfoTask(
                        context, countryCode, new GetPodcastInfoTask.PodcastRetrieverPreparedListener() {
                    @Override
                    public void onPodcastRetrieverPrepared(PodcastObject podcastObject) {
                        // This logs at error level for every callback, including successful ones.
                        Log.e(APIUtils.class.getSimpleName(), "podcast received: " + (podcastObject != null ? podcastObject.mName : "null"));

                        if (podcastObject != null) {
                            try {
                                PodcastObject.getDao().createIfNotExists(podcastObject);
                                // favorite type 1: podcast
                                UserSelectedEntitiesObject.createFavoriteRaw(id, 1);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            } finally {
                                FavoriteEntity.notifyChange(context,
                                        "com.garlano.ituner.UserSelectedEntities.favoritesUpdated");
                            }
                        }
                    }
                });
                podcastInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id + "");
            } catch (JSONException e) {
                e.printStackTrace();
                isOk = false;
            }
        }
        return isOk;
    }
}
