package com.smaato.soma.internal.requests.settings;

import android.content.res.Resources;

/**
 * The device data that requests and animations use.
 */
public class DeviceDataCollector {

    private static final DeviceDataCollector INSTANCE = new DeviceDataCollector();

    public static DeviceDataCollector getInstance() {
        return INSTANCE;
    }

    /**
     * In pixels.
     */
    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
