/*
 * Exercises the user-data calls against a local ApiServer: Facebook sign-up returning a user
 * token, favorites uploaded as queued OperationObject writes and fetched back, a write refused for
 * an unknown token, upload of stored playback and usage events, and ad settings and priorities.
 * Every call is asynchronous. Each test idles the main looper until a callback has filled a holder
 * (an array slot, a list or a TestServer.Result), then asserts on database counts, preferences and
 * what the server recorded.
 */
package com.garlano.ituner.data.api;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.data.TestServer;
import com.garlano.ituner.data.objects.AppPlaybackEventsObject;
import com.garlano.ituner.data.objects.AppUsageEventsObject;
import com.garlano.ituner.data.objects.MusicObject;
import com.garlano.ituner.data.objects.OperationObject;
import com.garlano.ituner.data.objects.Playable;
import com.garlano.ituner.data.objects.PodcastObject;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.data.objects.UserSelectedEntitiesObject;
import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

/**
 * The user's data against the replacement server: sign-up, favorites up and down (with song and
 * podcast info), pending writes, event upload and ad settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiUserDataTest {

    private ApiServer mServer;
    private final Context mContext = MyApplication.getInstance();

    @Before
    public void setUp() throws Exception {
        mServer = TestServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private String signUp(String facebookId) throws Exception {
        // A one-slot array so that the lambda can set it; the error callback does nothing, so a
        // failed sign-up never fills the slot.
        final JSONObject[] reply = new JSONObject[1];
        API.registerUserWithFacebook(mContext, facebookId, "fb-token", r -> reply[0] = r, e -> { });
        idleUntil(() -> reply[0] != null);
        // optString gives null when the reply has no user_token.
        return reply[0].optString("user_token", null);
    }

    /**
     * Only the id is set; the favorites test later deletes row 500 and expects the podcast's name,
     * "Morning Talk", to be fetched again from the server.
     */
    private static PodcastObject podcast() {
        PodcastObject podcast = new PodcastObject();
        podcast.mId = 500;
        return podcast;
    }

    @Test
    public void favoritesGoUpAndComeBackDown() throws Exception {
        // The token from sign-up is stored so that the queued writes are made for that user; an
        // unknown token is refused in aRefusedWriteStaysQueued.
        Preferences.setStringSetting(R.string.pref_key_other_login_user_token, signUp("fb-1"));
        RadioObject radio = new RadioObject();
        radio.mId = 1;
        MusicObject song = new MusicObject();
        song.mId = 900;
        // each change queues a write of the whole list, removed once sent; one at a time, as writes
        // sent together may reach the server in any order
        for (Playable favorite : new Playable[]{radio, song, podcast()}) {
            UserSelectedEntitiesObject.createFavorite(mContext, favorite);
            idleUntil(() -> count(OperationObject.class) == 0);
        }

        // The local favorites and the song and podcast rows are deleted, so everything checked
        // below must come back from the server.
        UserSelectedEntitiesObject.deleteAllFavorites();
        MusicObject.getDao().deleteById(900L);
        PodcastObject.getDao().deleteById(500L);
        final List<String> broadcasts = new ArrayList<>();
        MyApplication.getInstance().getLocalBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter(FavoriteEntity.NOTIFICATION_FAVORITES_UPDATED));
        TestServer.Result result = new TestServer.Result();
        API.getFavorites(mContext, result);
        // the song and the podcast are stored once their info has been fetched
        idleUntil(() -> result.success != null && favorites().size() == 3);
        assertTrue(result.success);
        // The filter {2} selects the song favorite, whose name comes from the song info fetched
        // during getFavorites.
        assertEquals("Blue Train", ((MusicObject) UserSelectedEntitiesObject.getAll(0, new int[]{2}).get(0).getDBObject()).mName);
        assertEquals("Morning Talk", PodcastObject.getDao().queryForId(500L).mName);
        assertFalse(broadcasts.isEmpty());
        // The favorites timestamp from the server is stored as the string "3".
        assertEquals("3", Preferences.getStringSetting(R.string.pref_key_other_favs_timestamp));
    }

    private static List<UserSelectedEntitiesObject> favorites() {
        return UserSelectedEntitiesObject.getAll(0, new int[]{0, 1, 2, 3});
    }

    /**
     * Wraps any failure in an AssertionError so the helper can be called inside idleUntil lambdas.
     */
    private static long count(Class<?> clazz) {
        try {
            return com.garlano.ituner.data.database.DatabaseHelper.getInstance().getDao(clazz).countOf();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aRefusedWriteStaysQueued() throws Exception {
        Preferences.setStringSetting(R.string.pref_key_other_login_user_token, "unknown-token");
        UserSelectedEntitiesObject.createFavorite(mContext, podcast());
        TestServer.Result result = new TestServer.Result();
        // Runs the single queued write directly; the refused write is not removed, so the table
        // still counts 1.
        API.runOperation(OperationObject.getDao().queryForAll().get(0), result);
        idleUntil(() -> result.success != null);
        assertEquals("Unknown user", result.error);
        assertEquals(1, count(OperationObject.class));

        // The same unknown token also makes the favorites fetch fail, reported as "Server error".
        TestServer.Result favorites = new TestServer.Result();
        API.getFavorites(mContext, favorites);
        idleUntil(() -> favorites.success != null);
        assertEquals("Server error", favorites.error);
    }

    @Test
    public void eventsAreSentOnceAndRemoved() throws Exception {
        AppPlaybackEventsObject playback = new AppPlaybackEventsObject();
        playback.mRadio = 3;
        playback.mSuccess = true;
        playback.mStartDate = "10";
        AppPlaybackEventsObject.getDao().create(playback);
        // Two usage rows for session s1: a startup dated "100" and a non-startup dated "0".
        for (String date : new String[]{"100", "0"}) {
            AppUsageEventsObject usage = new AppUsageEventsObject();
            usage.mSessionId = "s1";
            usage.mStartup = !date.equals("0");
            usage.mDate = date;
            AppUsageEventsObject.getDao().create(usage);
        }
        TestServer.Result result = new TestServer.Result();
        API.uploadEvents(mContext, result);
        idleUntil(() -> result.success != null);
        assertTrue(result.error, result.success);

        JSONObject sent = mServer.mEvents.get(0);
        assertEquals(3, sent.getJSONArray("playback").getJSONObject(0).getInt("radio_id"));
        assertEquals("10", sent.getJSONArray("playback").getJSONObject(0).getString("connecting_date"));
        // the app's own session started with the test's app
        JSONArray usage = sent.getJSONArray("usage");
        assertEquals(2, usage.length());
        // The usage entries may come in either order, so the one whose start_date is "100" is
        // picked; the sent s1 session has no end_date.
        JSONObject s1 = usage.getJSONObject(usage.getJSONObject(0).getString("start_date").equals("100") ? 0 : 1);
        assertEquals("100", s1.getString("start_date"));
        assertFalse(s1.has("end_date"));
        // No song events were stored, so the upload has no "songs" key.
        assertFalse(sent.has("songs"));
        // After a successful upload, both event tables are empty.
        assertEquals(0, count(AppPlaybackEventsObject.class) + count(AppUsageEventsObject.class));
    }

    @Test
    public void adSettingsAndPrioritiesComeForTheDefaultCountry() throws Exception {
        final JSONObject[] settings = new JSONObject[1];
        // Fetched for the default country; the reply carries minimum_listen_time 60.
        API.getAdSettings(mContext, s -> settings[0] = s);
        idleUntil(() -> settings[0] != null);
        assertEquals(60, settings[0].getInt("minimum_listen_time"));

        // The default country is switched to "es" before the priorities request; only the first
        // banner and the first interstitial are checked, together with both refresh values.
        Preferences.setStringSetting(R.string.pref_key_default_country, "es");
        final List<Object> priorities = new ArrayList<>();
        API.getAdPriorities(mContext, new AdManager.AdPrioritiesRetrivedListener() {
            @Override
            public void onRetrieve(String[] banners, String[] interstitials, int bannerRefresh, int interstitialRefresh) {
                priorities.addAll(List.of(banners[0], interstitials[0], bannerRefresh, interstitialRefresh));
            }

            @Override
            public void onError() {
                priorities.add("error");
            }
        });
        idleUntil(() -> !priorities.isEmpty());
        assertEquals(List.of("smaato", "tappx", 45000, 180000), priorities);
    }
}
