/*
 * Stand-in for Google Play services' DataMap (com.google.android.gms.wearable), not served here:
 * the keyed values of a data item.
 */
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataMap {

    private final Map<String, Object> mValues = new HashMap<String, Object>();

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public void putLong(String key, long value) {
        mValues.put(key, value);
    }

    public void putAsset(String key, Asset value) {
        mValues.put(key, value);
    }

    public void putDataMapArrayList(String key, ArrayList<DataMap> value) {
        mValues.put(key, value);
    }

    public String getString(String key) {
        // In this stub, a value of another type throws ClassCastException. The library's DataMap
        // logs this and returns the default instead.
        return (String) mValues.get(key);
    }

    public long getLong(String key) {
        Object value = mValues.get(key);
        return value == null ? 0L : (Long) value;
    }

    public Asset getAsset(String key) {
        return (Asset) mValues.get(key);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<DataMap> getDataMapArrayList(String key) {
        return (ArrayList<DataMap>) mValues.get(key);
    }
}
