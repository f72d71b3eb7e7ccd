/*
 * Stand-in for Google Play services' PutDataRequest (com.google.android.gms.wearable), not served
 * here: a data item to write, by its path.
 */
package com.google.android.gms.wearable;

public class PutDataRequest {

    private final String mPath;
    private final DataMap mDataMap;

    PutDataRequest(String path, DataMap dataMap) {
        mPath = path;
        mDataMap = dataMap;
    }

    public String getPath() {
        return mPath;
    }

    DataMap getDataMap() {
        return mDataMap;
    }
}
