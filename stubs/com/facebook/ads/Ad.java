/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not served here: the type of an ad, as its callbacks name it.
 */
package com.facebook.ads;

public interface Ad {
}
