package com.renvatec.beaudiencesdk.model.wrapper;

import android.content.Context;
import android.preference.PreferenceManager;

import com.renvatec.beaudiencesdk.BuildConfig;

/**
 * The app that sends the data, the SDK version and whether the user limits ad tracking (as the
 * last advertising id check stored it).
 */
public class Auth {

    private String packageName;
    private int sdkVersion;
    private boolean gaidDisabled;

    public static Auth build(Context context) {
        Auth auth = new Auth();
        auth.packageName = context.getPackageName();
        auth.sdkVersion = BuildConfig.SDK_VERSION_INT;
        auth.gaidDisabled = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("beaudience_is_gai_disabled", false);
        return auth;
    }
}
