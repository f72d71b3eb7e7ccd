/*
 * Stand-in for Google Play services' Api (com.google.android.gms.common.api), not served here: a
 * service that a GoogleApiClient reaches (the cast device, the watch's data layer), with the
 * options that it is added with. The hooks run when the client connects and disconnects.
 */
package com.google.android.gms.common.api;

public class Api<O> {

    private final String mName;

    public Api(String name) {
        mName = name;
    }

    protected void onConnect(GoogleApiClient client, O options) {
    }

    protected void onDisconnect(GoogleApiClient client, O options) {
    }

    @Override
    public String toString() {
        return mName;
    }
}
