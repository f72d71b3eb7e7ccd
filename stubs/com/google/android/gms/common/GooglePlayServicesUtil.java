/*
 * Stand-in for Google Play services' availability check (com.google.android.gms.common), which is
 * not served here. The stand-ins of Play services in stubs/ are present, so the check answers
 * SUCCESS.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    public static int isGooglePlayServicesAvailable(Context context) {
        return SUCCESS;
    }

    /**
     * Play services is never out of date here, so there is no notification to show.
     */
    public static void showErrorNotification(int errorCode, Context context) {
    }
}
