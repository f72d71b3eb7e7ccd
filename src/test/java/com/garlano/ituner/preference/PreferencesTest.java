/*
 * Checks that the default country is resolved from the stored country code: the seeded "us"
 * country when nothing is set, the matching country once a code is stored, and null for an unknown
 * code. Also checks that the device-id future yields the same id as the id manager, on every call.
 */
package com.garlano.ituner.preference;

import static com.garlano.ituner.navigation.AppDriver.country;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceManager;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.openudid.OpenUDIDFuture;
import com.garlano.ituner.openudid.OpenUDID_manager;
import com.garlano.itunerlib.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Stored settings (keyed by their string resources) and the device id.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void theDefaultCountryFollowsItsSetting() throws Exception {
        country(1, "us", "United States");
        country(2, "es", "Spain");
        // With no country stored, the default is the country seeded with code "us".
        assertEquals("United States", Preferences.getDefaultCountry().mName);

        Preferences.setStringSetting(R.string.pref_key_default_country, "es");
        // The key resource resolves to the plain key "default_country" in the default shared
        // preferences.
        assertEquals("es", PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .getString("default_country", null));
        assertEquals("Spain", Preferences.getDefaultCountry().mName);

        Preferences.setStringSetting(R.string.pref_key_default_country, "xx");
        // A code that matches no stored country gives null, not a fallback.
        assertNull(Preferences.getDefaultCountry());
    }

    @Test
    public void theDeviceIdComesThroughItsFutureToEveryCaller() throws Exception {
        OpenUDIDFuture future = new OpenUDIDFuture(MyApplication.getInstance());
        String id = future.get();
        // The values are compared as doubles with a delta of 2, so any length from 14 to 18
        // passes.
        assertEquals(16, id.length(), 2);
        assertEquals(id, OpenUDID_manager.getOpenUDID(MyApplication.getInstance()));
        // A second get, with a timeout, must return the same value as the first.
        assertEquals(id, future.get(1, TimeUnit.SECONDS));
    }
}
