package com.renvatec.beaudiencesdk.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renvatec.beaudiencesdk.model.config.BeAudienceConfiguration;
import com.renvatec.beaudiencesdk.model.wrapper.TrackRequest;
import com.google.gson.Gson;

/**
 * The SDK's stored state, in the default shared preferences under "beaudience_" keys.
 */
public class PersistenceManager {

    private static final String KEY_CONFIGURATION = "beaudience_configuration";
    private static final String KEY_REQUEST = "beaudience_track_request";
    private static final String KEY_ACQUISITION_MILLS = "beaudience_acquisition_mills";
    private static final String KEY_TRACKING = "beaudience_tracking_enabled";
    private static final String KEY_LOCATION_ON = "beaudience_location_on";
    private static final String KEY_APP_OPEN_COUNTER = "beaudience_app_open_counter";
    private static final String KEY_COVERAGE_COUNTER = "beaudience_coverage_counter";
    private static final String KEY_COVERAGE_STATUS = "beaudience_coverage_status";
    private static final String KEY_NEXT_COVERAGE_CHECK = "beaudience_next_coverage_check";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * @return the stored configuration, or the defaults when the server has sent none.
     */
    public static BeAudienceConfiguration getConfiguration(Context context) {
        String json = prefs(context).getString(KEY_CONFIGURATION, null);
        return json == null ? new BeAudienceConfiguration() : new Gson().fromJson(json, BeAudienceConfiguration.class);
    }

    public static void setConfiguration(Context context, BeAudienceConfiguration configuration) {
        prefs(context).edit().putString(KEY_CONFIGURATION, new Gson().toJson(configuration)).apply();
    }

    /**
     * @return the batch not uploaded yet, or null.
     */
    public static TrackRequest retrieveRequest(Context context) {
        String json = prefs(context).getString(KEY_REQUEST, null);
        return json == null ? null : new Gson().fromJson(json, TrackRequest.class);
    }

    /**
     * Stores the batch; null clears it.
     */
    public static void persistRequest(Context context, TrackRequest request) {
        if (request == null) {
            prefs(context).edit().remove(KEY_REQUEST).apply();
        } else {
            prefs(context).edit().putString(KEY_REQUEST, new Gson().toJson(request)).apply();
        }
    }

    /**
     * @return the delay until the next acquisition, by default the configured interval.
     */
    public static long getCurrentAcquisitionMills(Context context) {
        return prefs(context).getLong(KEY_ACQUISITION_MILLS, getConfiguration(context).getAci() * 60 * 1000L);
    }

    public static void setCurrentAcquisitionMills(Context context, long mills) {
        prefs(context).edit().putLong(KEY_ACQUISITION_MILLS, mills).apply();
    }

    public static boolean isTrackingEnabled(Context context) {
        return prefs(context).getBoolean(KEY_TRACKING, false);
    }

    public static void setTrackingEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_TRACKING, enabled).apply();
    }

    public static void setLocationON(Context context, boolean on) {
        prefs(context).edit().putBoolean(KEY_LOCATION_ON, on).apply();
    }

    /**
     * @return the app opens counted so far, this one included.
     */
    static int increaseAppOpenCounter(Context context) {
        return increase(context, KEY_APP_OPEN_COUNTER);
    }

    static void resetAppOpenCounter(Context context) {
        prefs(context).edit().putInt(KEY_APP_OPEN_COUNTER, 0).apply();
    }

    /**
     * @return the inits counted since the last coverage check forced by them, this one included.
     */
    static int increaseCoverageCounter(Context context) {
        return increase(context, KEY_COVERAGE_COUNTER);
    }

    static void resetCoverageCounter(Context context) {
        prefs(context).edit().putInt(KEY_COVERAGE_COUNTER, 0).apply();
    }

    private static int increase(Context context, String key) {
        int value = prefs(context).getInt(key, 0) + 1;
        prefs(context).edit().putInt(key, value).apply();
        return value;
    }

    static CoverageManager.CoverageStatus getCoverageStatus(Context context) {
        return CoverageManager.CoverageStatus.valueOf(
                prefs(context).getString(KEY_COVERAGE_STATUS, CoverageManager.CoverageStatus.PENDING.name()));
    }

    static void setCoverageStatus(Context context, CoverageManager.CoverageStatus status) {
        prefs(context).edit().putString(KEY_COVERAGE_STATUS, status.name()).apply();
    }

    /**
     * @return the time (epoch millis) before which a pending coverage is not checked again.
     */
    public static long getNextCoverageCheck(Context context) {
        return prefs(context).getLong(KEY_NEXT_COVERAGE_CHECK, 0);
    }

    static void setNextCoverageCheck(Context context, long time) {
        prefs(context).edit().putLong(KEY_NEXT_COVERAGE_CHECK, time).apply();
    }
}
