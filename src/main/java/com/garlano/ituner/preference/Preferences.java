package com.garlano.ituner.preference;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.data.objects.CountryObject;
import com.garlano.itunerlib.R;

/**
 * The app's stored settings, in the default shared preferences, each keyed by the string resource
 * that names its key.
 */
public class Preferences {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
    }

    private static String key(int keyResId) {
        return MyApplication.getInstance().getString(keyResId);
    }

    public static boolean getBooleanSetting(int keyResId, boolean defaultValue) {
        return prefs().getBoolean(key(keyResId), defaultValue);
    }

    public static int getIntSetting(int keyResId, int defaultValue) {
        return prefs().getInt(key(keyResId), defaultValue);
    }

    public static long getLongSetting(int keyResId, long defaultValue) {
        return prefs().getLong(key(keyResId), defaultValue);
    }

    public static String getStringSetting(int keyResId) {
        return getStringSetting(keyResId, null);
    }

    public static String getStringSetting(int keyResId, String defaultValue) {
        return prefs().getString(key(keyResId), defaultValue);
    }

    public static void setBooleanSetting(int keyResId, boolean value) {
        prefs().edit().putBoolean(key(keyResId), value).apply();
    }

    public static void setIntSetting(int keyResId, int value) {
        prefs().edit().putInt(key(keyResId), value).apply();
    }

    public static void setLongSetting(int keyResId, long value) {
        prefs().edit().putLong(key(keyResId), value).apply();
    }

    public static void setStringSetting(int keyResId, String value) {
        prefs().edit().putString(key(keyResId), value).apply();
    }

    /**
     * The country chosen in the settings (by code, "us" when none is chosen), or null when the
     * catalogue does not hold it.
     */
    public static CountryObject getDefaultCountry() {
        return CountryObject.getByCode(getStringSetting(R.string.pref_key_default_country, "us"));
    }
}
