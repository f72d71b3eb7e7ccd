/*
 * Saves and reads strings in one app-private preferences file. apply stores asynchronously, and a
 * missing key gives defaultValue.
 */
package com.tappx;

import android.content.Context;

/**
 * The SDK's own preferences file, private to the app.
 */
class _PrivateSharedPreferences {

    private static final String FILE_NAME = "tappx_private_preferences";

    static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
