/*
 * Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), an ad service that is not served here: the targeting of one request, not kept, as the service is not asked.
 */
package com.amazon.device.ads;

public class AdTargetingOptions {

    public AdTargetingOptions setAge(int age) {
        return this;
    }
}
