package com.renvatec.beaudiencesdk.model.wrapper;

import android.content.Context;
import android.location.Location;
import android.telephony.TelephonyManager;

import com.renvatec.beaudiencesdk.model.manager.BeaLocationManager;
import com.renvatec.beaudiencesdk.utils.Utils;
import com.google.gson.Gson;

import java.util.Locale;
import java.util.TimeZone;

/**
 * What the backend needs to place the device: its country (from the SIM, else the network, else
 * the locale), time zone, location setting, the advertising id and, when asked for, the last known
 * position.
 */
public class GeoLocationStats {

    private String cc;
    private String timezone;
    private boolean locationEnabled;
    private Double lat;
    private Double lon;
    private String googleAid;
    private boolean isGAIDOptout;

    /**
     * @param withLocation whether the last known position is added, where it is allowed.
     */
    public static GeoLocationStats build(Context context, boolean withLocation) {
        GeoLocationStats stats = new GeoLocationStats();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getSimCountryIso();
        if (isEmpty(country) && telephony != null) {
            country = telephony.getNetworkCountryIso();
        }
        if (isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        stats.cc = country == null ? null : country.toUpperCase();
        stats.timezone = TimeZone.getDefault().getID();
        stats.locationEnabled = Utils.isLocationEnabled(context);
        if (withLocation) {
            Location location = BeaLocationManager.getLastKnownLocation(context);
            if (location != null) {
                stats.lat = location.getLatitude();
                stats.lon = location.getLongitude();
            }
        }
        return stats;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public void setGoogleAid(String googleAid) {
        this.googleAid = googleAid;
    }

    public void setIsGAIDOptout(boolean isGAIDOptout) {
        this.isGAIDOptout = isGAIDOptout;
    }

    /**
     * @return the stats as JSON, the request body.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
