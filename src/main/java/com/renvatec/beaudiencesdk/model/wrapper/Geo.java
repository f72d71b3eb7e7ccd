/*
 * Copies a location's coordinates, accuracy in metres, provider name and fix time into a plain
 * object for serialisation.
 */
package com.renvatec.beaudiencesdk.model.wrapper;

import android.location.Location;

/**
 * A position fix as it is sent to the backend.
 */
public class Geo {

    private double lat;
    private double lon;
    private float acc;
    private String provider;
    private long time;

    public static Geo build(Location location) {
        Geo geo = new Geo();
        geo.lat = location.getLatitude();
        geo.lon = location.getLongitude();
        geo.acc = location.getAccuracy();
        geo.provider = location.getProvider();
        // This is the fix's UTC time in milliseconds since the epoch, not the time build ran.
        geo.time = location.getTime();
        return geo;
    }
}
