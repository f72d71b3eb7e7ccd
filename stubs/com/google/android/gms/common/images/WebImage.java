/*
 * Stand-in for Google Play services' WebImage (com.google.android.gms.common.images), not served
 * here: an image that a cast device fetches by its URL. No cast device is reached from here, so the
 * URL is not kept.
 */
package com.google.android.gms.common.images;

import android.net.Uri;

public class WebImage {

    public WebImage(Uri url) {
    }
}
