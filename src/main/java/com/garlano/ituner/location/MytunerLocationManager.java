package com.garlano.ituner.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.garlano.ituner.MyApplication;

/**
 * The device's location for ad targeting: the newest fix that any provider last had.
 */
public class MytunerLocationManager {

    private static MytunerLocationManager sInstance;

    public static synchronized MytunerLocationManager getInstance() {
        if (sInstance == null) {
            sInstance = new MytunerLocationManager();
        }
        return sInstance;
    }

    /**
     * The newest last-known location, or null without one (or without the permission).
     */
    public Location getBestLocation() {
        LocationManager manager = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // no location permission
            }
        }
        return best;
    }
}
