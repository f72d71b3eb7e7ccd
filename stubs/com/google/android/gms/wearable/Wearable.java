/*
 * Stand-in for Google Play services' Wearable API (com.google.android.gms.wearable), not served
 * here: the data layer shared with a paired watch.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {

    public static final Api<Void> API = new Api<Void>("Wearable.API");

    public static final DataApi DataApi = new DataApi();

    private Wearable() {
    }
}
