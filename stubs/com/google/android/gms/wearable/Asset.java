/*
 * Stand-in for Google Play services' Asset (com.google.android.gms.wearable), not served here: a
 * blob (an image) sent with a data item.
 */
package com.google.android.gms.wearable;

public class Asset {

    private final byte[] mData;

    private Asset(byte[] data) {
        mData = data;
    }

    public static Asset createFromBytes(byte[] data) {
        return new Asset(data);
    }

    public byte[] getData() {
        return mData;
    }
}
