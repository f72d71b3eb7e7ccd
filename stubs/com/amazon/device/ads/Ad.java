/*
 * Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), an ad service that is not served here: the type of an ad, as its callbacks name it.
 */
package com.amazon.device.ads;

public interface Ad {
}
