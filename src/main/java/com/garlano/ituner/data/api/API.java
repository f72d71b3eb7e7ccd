package com.garlano.ituner.data.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.data.DataObjectRequest;
import com.garlano.ituner.data.RequestsManager;
import com.garlano.ituner.data.database.DatabaseHelper;
import com.garlano.ituner.data.objects.AppPlaybackEventsObject;
import com.garlano.ituner.data.objects.AppSearchEventsObject;
import com.garlano.ituner.data.objects.AppSongEventsObject;
import com.garlano.ituner.data.objects.AppUsageEventsObject;
import com.garlano.ituner.data.objects.CityObject;
import com.garlano.ituner.data.objects.CountryObject;
import com.garlano.ituner.data.objects.GenreObject;
import com.garlano.ituner.data.objects.OperationObject;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.data.objects.SettingObject;
import com.garlano.ituner.data.objects.StateObject;
import com.garlano.ituner.data.objects.UserSelectedEntitiesObject;
import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.ituner.openudid.OpenUDID_manager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.Utils;
import com.garlano.ituner.version.VersionManager;
import com.garlano.itunerlib.R;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's calls to its API server, whose base URL is a setting (pref_key_other_api_base_url,
 * by default R.string.url_api_base): catalogue sync, favorites, event upload, pending writes,
 * sign-up and ad settings. Replies come on the main thread.
 */
public class API {

    public static final String TAG = API.class.getSimpleName();

    private static final String SERVER_TIMESTAMP = "setting_key.server_timestamp";

    /**
     * Told how a request ended.
     */
    public interface APIRequestFinishedListener {
        void onSuccess();

        void onError(String result);
    }

    /** The catalogue sync's statements, compiled on the database of each sync. */
    static SQLiteStatement sInsertRadioStatement, sDeleteRadioStatement, sDeleteRadioRelationsStatement,
            sInsertRadioCityStatement, sInsertRadioGenreStatement, sInsertStreamStatement,
            sUpdateGlobalOpStatement, sInsertRadioListStatement, sInsertRadioListDetailStatement;

    /**
     * The enabled flag decides between inserting this radio and deleting it.
     */
    static class Radio {
        public String radioName;
        public long radioId;
        public int radioOrd;
        public int radioCountryId;
        public String radioImageUrl;
        public String radioSearchTerms;
        public int radioHasMetadata;
        public int radioHidden;
        public boolean enabled;

        private Radio() {}
    }

    /**
     * A radio_cities row; the frequency is stored as text, as received.
     */
    static class City {
        public long cityId;
        public long radioId;
        public String cityFrequency;

        private City() {}
    }

    /**
     * A radio-genre link; links where either id is 0 are skipped.
     */
    static class Genre {
        public long genreId;
        public long radioId;

        private Genre() {}
    }

    /**
     * A stream row; it is kept only with nonzero ids and a non-empty URL.
     */
    static class Stream {
        public long streamId;
        public long radioId;
        public String streamQuality;
        public String streamUrl;
        public String streamRank;

        private Stream() {}
    }

    /**
     * Update to an existing op; an id of 0 aborts the whole sync.
     */
    static class GlobalOP {
        public int opId;
        public int opOrd;
        public int opHidden;

        private GlobalOP() {}
    }

    /**
     * A list header; entries with id 0 or an empty name are skipped.
     */
    static class RadioList {
        public int mId;
        public int mRank;
        public String mName;

        private RadioList() {}
    }

    /**
     * Places a radio in a list by rank; entries with zero ids are skipped.
     */
    static class RadioListDetail {
        public int mListId;
        public int mRadioId;
        public int mRank;

        private RadioListDetail() {}
    }

    /**
     * The full URL of a path on the API server (a full URL is kept as it is).
     */
    public static String getUrl(String path) {
        if (path.startsWith("http:") || path.startsWith("https:")) {
            return path;
        }
        MyApplication app = MyApplication.getInstance();
        return Preferences.getStringSetting(R.string.pref_key_other_api_base_url,
                app.getString(R.string.url_api_base)) + path;
    }

    private static void post(String path, JSONObject body, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        try {
            body.put("udid", OpenUDID_manager.getOpenUDID(MyApplication.getInstance()));
            body.put("user_token", getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, getUrl(path), body,
                listener, errorListener);
        request.setShouldCache(false);
        RequestsManager.getInstance().addToRequestQueue(request);
    }

    /**
     * The token the server gave the signed-up user, or null.
     */
    public static String getUserToken() {
        return Preferences.getStringSetting(R.string.pref_key_other_login_user_token);
    }

    /**
     * What the app does with its server when it starts: the catalogue sync, the user's favorites,
     * the stored events and the writes not yet sent.
     */
    public static void syncWithServer(Context context) {
        APIRequestFinishedListener log = new APIRequestFinishedListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String result) {
                Log.e(TAG, "sync with the server failed: " + result);
            }
        };
        updateDatabase(context, log);
        if (getUserToken() != null) {
            getFavorites(context, log);
        }
        uploadEvents(context, log);
        OperationObject.runPendingOperations();
    }

    /**
     * Fetches the catalogue changes since the last sync and applies them in one transaction;
     * listeners then hear that the recommended and you-may-like lists changed.
     */
    public static void updateDatabase(final Context context, final APIRequestFinishedListener listener) {
        final long startTime = Utils.getCurrentTimeInSeconds();
        JSONObject body = new JSONObject();
        try {
            body.put("timestamp", Long.parseLong(SettingObject.getSetting(SERVER_TIMESTAMP, "0")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("sync", body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    applyUpdate(response, startTime);
                } catch (Exception e) {
                    Log.e(TAG, "catalogue sync failed", e);
                    listener.onError(e.toString());
                    return;
                }
                FavoriteEntity.notifyChange(context, FavoriteEntity.NOTIFICATION_RECOMMENDED_UPDATED);
                FavoriteEntity.notifyChange(context, FavoriteEntity.NOTIFICATION_YOUMAYLIKE_UPDATED);
                listener.onSuccess();
            }
        }, new ApiLocalizedErrorListener(listener));
    }

    private static <T> List<T> list(JSONObject reply, String key, Class<T[]> clazz) {
        JSONArray array = reply.optJSONArray(key);
        return array == null ? new ArrayList<T>()
                : new ArrayList<>(Arrays.asList(DataObjectRequest.GSON.fromJson(array.toString(), clazz)));
    }

    private static <T> void store(JSONObject reply, String key, Class<T[]> clazz, Dao<T, Long> dao) throws Exception {
        for (T row : list(reply, key, clazz)) {
            dao.createOrUpdate(row);
        }
    }

    static void applyUpdate(JSONObject reply, long startTime) throws Exception {
        List<Radio> radios = list(reply, "radios", Radio[].class);
        StringBuilder radioIds = new StringBuilder();
        for (Radio radio : radios) {
            radioIds.append(radioIds.length() > 0 ? "," : "").append(radio.radioId);
        }
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        sInsertRadioStatement = db.compileStatement("INSERT OR REPLACE INTO radio (id, name, ord, country,"
                + " image_url, search_terms, has_metadata, hidden) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
        sDeleteRadioStatement = db.compileStatement("DELETE FROM radio WHERE id = ?");
        sDeleteRadioRelationsStatement = db.compileStatement("DELETE FROM radios_cities WHERE radio = ?");
        sInsertRadioCityStatement = db.compileStatement("INSERT INTO radios_cities (radio, city, frequency) VALUES (?, ?, ?)");
        sInsertRadioGenreStatement = db.compileStatement("INSERT INTO radios_genres (radio, genre) VALUES (?, ?)");
        sInsertStreamStatement = db.compileStatement("INSERT OR REPLACE INTO stream (id, radio, quality, url, rank) VALUES (?, ?, ?, ?, ?)");
        sUpdateGlobalOpStatement = db.compileStatement("UPDATE radio SET hidden = ?, ord = ? WHERE id = ?");
        sInsertRadioListStatement = db.compileStatement("INSERT OR REPLACE INTO radio_list (id, name, rank) VALUES (?, ?, ?)");
        sInsertRadioListDetailStatement = db.compileStatement("INSERT INTO radio_list_detail (list, radio, rank) VALUES (?, ?, ?)");
        db.beginTransaction();
        try {
            store(reply, "countries", CountryObject[].class, CountryObject.getDao());
            store(reply, "states", StateObject[].class, StateObject.getDao());
            store(reply, "cities", CityObject[].class, CityObject.getDao());
            store(reply, "genres", GenreObject[].class, GenreObject.getDao());
            new ApiDatabaseUpdateCallable(radios, db, radioIds, list(reply, "radio_cities", City[].class),
                    list(reply, "radio_genres", Genre[].class), list(reply, "streams", Stream[].class),
                    list(reply, "ops", GlobalOP[].class), list(reply, "lists", RadioList[].class),
                    list(reply, "list_details", RadioListDetail[].class), reply.optInt("timestamp"), startTime).call();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The server's "recommended" list, as the last sync left it.
     */
    public static List<RadioObject> getRecommendedList(Context context) {
        return RadioObject.getList("recommended");
    }

    /**
     * The server's "youmaylike" list, as the last sync left it.
     */
    public static List<RadioObject> getYouMayLikeList(Context context) {
        return RadioObject.getList("youmaylike");
    }

    /**
     * Signs the Facebook user up; the reply holds error_code and user_token.
     */
    public static void registerUserWithFacebook(Context context, String facebookId, String token,
                                                Response.Listener<JSONObject> listener,
                                                Response.ErrorListener errorListener) {
        JSONObject body = new JSONObject();
        try {
            body.put("facebook_id", facebookId);
            body.put("facebook_token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("user/facebook", body, listener, errorListener);
    }

    /**
     * Logs the user in with an e-mail and the password's hash; the reply holds error_code and
     * user_token.
     */
    public static void loginUser(Context context, String email, String password,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        postCredentials("user/login", email, password, listener, errorListener);
    }

    /**
     * Signs a new user up with an e-mail and the password's hash; the reply is that of loginUser.
     */
    public static void registerUser(Context context, String email, String password,
                                    Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        postCredentials("user/register", email, password, listener, errorListener);
    }

    private static void postCredentials(String path, String email, String password,
                                        Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
            body.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(path, body, listener, errorListener);
    }

    /**
     * Replaces the local favorites with the user's favorites on the server, when they changed since
     * the stored favorites timestamp.
     */
    public static void getFavorites(Context context, APIRequestFinishedListener listener) {
        if (getUserToken() == null) {
            listener.onError("Not logged in");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("favorites_timestamp", Preferences.getStringSetting(R.string.pref_key_other_favs_timestamp, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("favorites/get", body, new ApiFavoritesResponseListener(context, listener),
                new ApiEmptyErrorListener(listener));
    }

    /**
     * Queues the sending of all local favorites to the server (for a signed-up user).
     */
    public static void uploadFavorites(Context context) {
        if (getUserToken() == null) {
            return;
        }
        List<UserSelectedEntitiesObject> favorites = UserSelectedEntitiesObject.getAll(0, new int[]{0, 1, 2, 3});
        if (favorites == null) {
            return;
        }
        String country = Preferences.getStringSetting(R.string.pref_key_default_country, "us");
        JSONArray array = new JSONArray();
        for (UserSelectedEntitiesObject favorite : favorites) {
            array.put(APIUtils.createElementJSON(favorite.mType, favorite.mEntityId, country));
        }
        try {
            OperationObject.registerOperation("favorites/set", new JSONObject().put("favorites", array).toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the order in which the ad networks are tried for the default country, and the
     * refresh times.
     */
    public static void getAdPriorities(Context context, AdManager.AdPrioritiesRetrivedListener listener) {
        post("ads/priorities", country(), new ApiAdPrioritiesResponseListener(listener),
                new ApiAdPrioritiesErrorListener(listener));
    }

    /**
     * Fetches the ad settings for the default country; failures are only logged.
     */
    public static void getAdSettings(Context context, VersionManager.AdSettingsRetrievedListener listener) {
        post("ads/settings", country(), new ApiAdSettingsResponseListener(listener), new ApiAdSettingsErrorListener());
    }

    private static JSONObject country() {
        JSONObject body = new JSONObject();
        try {
            body.put("country", Preferences.getStringSetting(R.string.pref_key_default_country, "us"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Posts a stored write; the server answers {objects: {error, message}}.
     */
    public static void runOperation(OperationObject operation, APIRequestFinishedListener listener) {
        try {
            post(operation.mPath, new JSONObject(operation.mData), new ApiObjectResponseListener(listener),
                    new ApiRequestFailedListener(listener));
        } catch (JSONException e) {
            listener.onError(e.getMessage());
        }
    }

    /**
     * Sends the stored playback, song, search and usage events, and removes them once the server
     * has taken them.
     */
    public static void uploadEvents(Context context, final APIRequestFinishedListener listener) {
        final List<AppPlaybackEventsObject> playback = AppPlaybackEventsObject.getAll();
        final List<AppSongEventsObject> songs = AppSongEventsObject.getAll();
        final List<AppSearchEventsObject> searches = AppSearchEventsObject.getAll();
        final List<AppUsageEventsObject> usage = AppUsageEventsObject.getAll();
        JSONObject body = new JSONObject();
        try {
            body.put("playback", APIUtils.getAllPlaybackEvents(playback));
            body.put("songs", APIUtils.getAllSongEvents(songs));
            body.put("searches", APIUtils.getAllSearchEvents(searches));
            body.put("usage", APIUtils.getAllUsageEvents(usage));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("events", body, new ApiErrorFlagListener(new APIRequestFinishedListener() {
            @Override
            public void onSuccess() {
                delete(AppPlaybackEventsObject.getDao(), playback);
                delete(AppSongEventsObject.getDao(), songs);
                delete(AppSearchEventsObject.getDao(), searches);
                delete(AppUsageEventsObject.getDao(), usage);
                listener.onSuccess();
            }

            @Override
            public void onError(String result) {
                listener.onError(result);
            }
        }), new ApiLocalizedErrorListener(listener));
    }

    private static <T> void delete(Dao<T, Long> dao, List<T> rows) {
        try {
            if (rows != null && !rows.isEmpty()) {
                dao.delete(rows);
            }
        } catch (Exception e) {
            Log.e(TAG, "could not remove the sent events", e);
        }
    }
}
