package com.garlano.agcrossselling2.utils;

import com.google.gson.Gson;

/**
 * The one Gson used to save and load the SDK's files. Null map values are left out, so a loaded map
 * never holds a key with a null value.
 */
public class AGCrossSelling2Gson {
    private static final Gson SINGLETON = new Gson();

    public static Gson getSingleton() {
        return SINGLETON;
    }
}
