/*
 * Checks that, among the enabled providers' last known fixes, the location manager picks the one
 * with the latest time; it uses Robolectric's shadow of the system LocationManager.
 */
package com.garlano.ituner.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.garlano.ituner.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MytunerLocationManagerTest {

    private static Location fix(String provider, long time) {
        // Only the provider and the time are set; the test varies the time alone.
        Location location = new Location(provider);
        location.setTime(time);
        return location;
    }

    @Test
    public void theNewestFixOfTheEnabledProvidersIsTheBest() {
        LocationManager system = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(system).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(system).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1000));
        // The network fix at time 2000 is newer than the GPS fix at 1000, so network is expected
        // to be chosen as best.
        shadowOf(system).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 2000));

        assertEquals(LocationManager.NETWORK_PROVIDER, MytunerLocationManager.getInstance().getBestLocation().getProvider());
    }
}
