package com.garlano.agcrossselling2.utils;

import android.util.Log;

/**
 * The SDK's log. Messages are written only while enabled; exceptions always are.
 */
public class AGCrossSelling2Logger {
    private static final String TAG = "AGCrossSelling2";
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void log(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }

    public static void logException(Exception e) {
        Log.e(TAG, "AGCS2 error", e);
    }
}
