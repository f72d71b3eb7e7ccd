/*
 * Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), an ad service that is not served here: the app's key for the ad service, not kept, as the service is not asked.
 */
package com.amazon.device.ads;

public class AdRegistration {

    public static void setAppKey(String appKey) {
    }
}
