package com.garlano.ituner.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * Keeps the device's open UDID: a random 64-bit hex id made on first use and stored in the app's
 * private preferences, so that it stays the same across runs.
 */
public class OpenUDID_manager {

    public interface OpenUDIDListener {
        void openUDIDInitialized(String openUDID);
    }

    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";

    private static String sOpenUDID;

    /**
     * Resolves the id and hands it to the listener.
     */
    public static void sync(Context context, OpenUDIDListener listener) {
        listener.openUDIDInitialized(getOpenUDID(context));
    }

    public static synchronized String getOpenUDID(Context context) {
        if (sOpenUDID == null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            sOpenUDID = prefs.getString(PREF_KEY, null);
            if (sOpenUDID == null) {
                sOpenUDID = Long.toHexString(new SecureRandom().nextLong());
                prefs.edit().putString(PREF_KEY, sOpenUDID).apply();
            }
        }
        return sOpenUDID;
    }
}
