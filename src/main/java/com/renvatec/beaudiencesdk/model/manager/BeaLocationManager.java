package com.renvatec.beaudiencesdk.model.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Gets one position for the SDK: the last known one when it is recent, else a single update,
 * or null when location is not allowed, off, or does not arrive in time.
 */
public class BeaLocationManager {

    public interface OnLocationListener {
        void onLocation(Location location);
    }

    private static final long MAX_AGE_MILLIS = 15 * 60 * 1000L;
    private static final long TIMEOUT_MILLIS = 30 * 1000L;

    private static boolean isAllowed(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return the newest last known position of any provider, or null.
     */
    @SuppressWarnings("MissingPermission")
    public static Location getLastKnownLocation(Context context) {
        if (!isAllowed(context)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * Delivers one position, or null, to the listener on the main thread.
     */
    @SuppressWarnings("MissingPermission")
    public static void requestLocation(Context context, final OnLocationListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Location last = getLastKnownLocation(context);
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = isAllowed(context) ? bestEnabledProvider(manager) : null;
        if (provider == null || (last != null && System.currentTimeMillis() - last.getTime() < MAX_AGE_MILLIS)) {
            handler.post(() -> listener.onLocation(last));
            return;
        }

        final boolean[] delivered = {false};
        final LocationListener update = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (!delivered[0]) {
                    delivered[0] = true;
                    manager.removeUpdates(this);
                    listener.onLocation(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        manager.requestLocationUpdates(provider, 0, 0, update, Looper.getMainLooper());
        handler.postDelayed(() -> {
            if (!delivered[0]) {
                delivered[0] = true;
                manager.removeUpdates(update);
                listener.onLocation(last);
            }
        }, TIMEOUT_MILLIS);
    }

    private static String bestEnabledProvider(LocationManager manager) {
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        return null;
    }
}
