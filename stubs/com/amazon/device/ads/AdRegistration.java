/*
 * Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), an ad service that is not served here: the app's key for the ad service.
 */
package com.amazon.device.ads;

public class AdRegistration {

    private static String sAppKey;

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }
}
