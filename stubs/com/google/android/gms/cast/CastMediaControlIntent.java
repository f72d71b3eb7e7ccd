/*
 * Stand-in for Google Play services' CastMediaControlIntent (com.google.android.gms.cast), not
 * served here: the media route category of the cast devices that run a receiver app.
 */
package com.google.android.gms.cast;

public final class CastMediaControlIntent {

    private CastMediaControlIntent() {
    }

    public static String categoryForCast(String applicationId) {
        return "com.google.android.gms.cast.CATEGORY_CAST/" + applicationId;
    }
}
