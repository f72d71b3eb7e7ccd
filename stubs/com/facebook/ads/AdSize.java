/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not served here: the banner heights.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50,
    BANNER_HEIGHT_90
}
