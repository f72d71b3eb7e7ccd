/*
 * Stand-in for Google Mobile Ads' AppEventListener (com.google.android.gms.ads.doubleclick), an ad
 * service that is not served here: receives the app events that an ad sends.
 */
package com.google.android.gms.ads.doubleclick;

public interface AppEventListener {
    void onAppEvent(String name, String data);
}
