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

    private final LocationManager mLocationManager;

    public static synchronized MytunerLocationManager getInstance() {
        if (sInstance == null) {
            sInstance = new MytunerLocationManager(MyApplication.getInstance());
        }
        return sInstance;
    }

    private MytunerLocationManager(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest last-known location, or null without one (or without the permission).
     */
    public Location getBestLocation() {
        Location best = null;
        for (String provider : mLocationManager.getProviders(true)) {
            try {
                Location location = mLocationManager.getLastKnownLocation(provider);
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
