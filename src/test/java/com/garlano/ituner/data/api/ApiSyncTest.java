/*
 * Runs API.updateDatabase against a local ApiServer and waits on a TestServer.Result until success
 * is set. It then checks the stored radios, the server timestamp and the recommendations, plus the
 * browse queries by country, state, city, genre and location. Two tests break the sync on purpose.
 * One restarts the server on a copy of the catalogue with op_id 2 changed to 0, and the other
 * stops the server. Both expect an error and an empty radio table.
 */
package com.garlano.ituner.data.api;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.data.TestServer;
import com.garlano.ituner.data.objects.CityObject;
import com.garlano.ituner.data.objects.CountryObject;
import com.garlano.ituner.data.objects.GenreObject;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.data.objects.SettingObject;
import com.garlano.ituner.data.objects.StateObject;
import com.garlano.ituner.preference.Preferences;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

/**
 * The catalogue sync against the replacement server, and the browse queries over its result.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiSyncTest {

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

    /**
     * Idles the main looper until either callback has set success; error is filled only by
     * onError.
     */
    private TestServer.Result sync() {
        final TestServer.Result result = new TestServer.Result();
        API.updateDatabase(mContext, result);
        idleUntil(() -> result.success != null);
        return result;
    }

    private static List<Long> ids(List<? extends com.garlano.ituner.data.objects.Playable> radios) {
        List<Long> ids = new ArrayList<>();
        for (com.garlano.ituner.data.objects.Playable radio : radios) ids.add(radio.getId());
        return ids;
    }

    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        // Every item is cast to NavigationEntityItem, so a list of any other type fails with
        // ClassCastException.
        for (Object item : items) names.add(((com.garlano.ituner.navigation.entities.NavigationEntityItem) item).getTitle(false).toString());
        return names;
    }

    @Test
    public void syncStoresTheCatalogueAndItsTimestamp() throws Exception {
        assertTrue(sync().success);
        // The catalogue's timestamp is stored as the string "200" under the server timestamp
        // setting.
        assertEquals("200", SettingObject.getSetting("setting_key.server_timestamp", null));
        // the op moved radio 2 to the top; the disabled radio 4 is not there
        assertEquals(List.of(2L, 1L, 3L), ids(RadioObject.getTopRadios(10)));
        assertEquals("http://localhost:8000/jazz.mp3", RadioObject.getDao().queryForId(3L).getUrls().get(0).getUrl());
        // The recommended list holds radio 3 before radio 1.
        assertEquals(List.of(3L, 1L), ids(API.getRecommendedList(mContext)));

        // the next sync asks from timestamp 200 and gets no radios, so nothing changes
        assertTrue(sync().success);
        // Still three radios after the second sync, because the disabled radio 4 is never stored.
        assertEquals(3, RadioObject.getDao().countOf());
    }

    @Test
    public void browseQueriesFilterTheSyncedCatalogue() throws Exception {
        sync();
        // With no country chosen, the default country is the United States.
        CountryObject us = Preferences.getDefaultCountry();
        assertEquals("United States", us.mName);
        assertEquals(List.of("Spain", "United States"), names(CountryObject.getAll()));
        assertEquals(List.of("Los Angeles", "New York City"), names(CityObject.getAllWithRadiosFromCountry(us)));
        // Without a country filter there are three cities with radios, one more than the two in
        // the United States.
        assertEquals(3, CityObject.getAllWithRadios().size());
        assertEquals(List.of("California", "New York"), names(StateObject.getAllWithRadiosFromCountry(us)));
        assertEquals(List.of("Jazz"), names(GenreObject.getAllWithRadiosFromCountry(CountryObject.getByCode("es"))));
        assertEquals(List.of(2L, 1L), ids(RadioObject.getTopRadiosForCountry(us, 10)));

        // near me: none without a location; with one near Madrid, the Madrid radio comes first
        assertTrue(RadioObject.getClosest(10).isEmpty());
        Location madrid = new Location(LocationManager.NETWORK_PROVIDER);
        madrid.setLatitude(40.4);
        madrid.setLongitude(-3.7);
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Enabling the network provider and giving it a last known location is what lets
        // getClosest sort; radio 3 comes first, then 1 and 2.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, madrid);
        assertEquals(List.of(3L, 1L, 2L), ids(RadioObject.getClosest(10)));
    }

    @Test
    public void aMalformedBatchIsRolledBackWhole() throws Exception {
        // The default server is stopped and a new one is started on a temp copy of the catalogue
        // in which every "op_id": 2 becomes "op_id": 0, which the sync reports as a malformed
        // radio.
        mServer.stop();
        File data = File.createTempFile("catalogue", ".json");
        String catalogue = new String(Files.readAllBytes(new File("stubs/apiserver/catalogue.json").toPath()));
        Files.write(data.toPath(), catalogue.replace("\"op_id\": 2", "\"op_id\": 0").getBytes());
        mServer = TestServer.start(data);

        TestServer.Result result = sync();
        assertFalse(result.success);
        assertTrue(result.error, result.error.contains("Malformed radio object"));
        // Nothing from the batch is kept, and the timestamp is never written, so the default "0"
        // comes back.
        assertEquals(0, RadioObject.getDao().countOf());
        assertEquals("0", SettingObject.getSetting("setting_key.server_timestamp", "0"));
    }

    @Test
    public void aFailedRequestReportsAnError() throws Exception {
        // With no server listening, the request fails, onError sets success to false, and no radio
        // is stored.
        mServer.stop();
        TestServer.Result result = sync();
        assertFalse(result.success);
        assertEquals(0, RadioObject.getDao().countOf());
    }
}
