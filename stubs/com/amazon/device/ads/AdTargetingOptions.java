/*
 * Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), an ad service that is not served here: the targeting of one request.
 */
package com.amazon.device.ads;

public class AdTargetingOptions {

    private int mAge;

    public AdTargetingOptions setAge(int age) {
        mAge = age;
        return this;
    }
}
