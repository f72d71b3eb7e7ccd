/*
 * Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads), an ad service that is not
 * served here: a banner size in dp, which is not kept, as no ad server is asked for it.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    public AdSize(int width, int height) {
    }
}
