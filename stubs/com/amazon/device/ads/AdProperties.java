/*
 * Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), an ad service that is not served here: what a loaded ad is.
 */
package com.amazon.device.ads;

public class AdProperties {
}
