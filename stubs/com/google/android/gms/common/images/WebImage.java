/*
 * Stand-in for Google Play services' WebImage (com.google.android.gms.common.images), not served
 * here: an image that a cast device fetches by its URL.
 */
package com.google.android.gms.common.images;

import android.net.Uri;

public class WebImage {

    private final Uri mUrl;

    public WebImage(Uri url) {
        mUrl = url;
    }
}
