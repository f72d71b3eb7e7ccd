/*
 * Takes a snapshot of the device's manufacturer, model, OS API level and default locale at build
 * time. The context argument is never read.
 */
package com.renvatec.beaudiencesdk.model.wrapper;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * The device that sends the data.
 */
public class Device {

    private String manufacturer;
    private String model;
    private int osVersion;
    private String language;
    private String country;

    public static Device build(Context context) {
        // Language and country come from one locale read once, so the two stay consistent. For
        // example, en_US gives language "en" and country "US".
        Locale locale = Locale.getDefault();
        Device device = new Device();
        device.manufacturer = Build.MANUFACTURER;
        device.model = Build.MODEL;
        device.osVersion = Build.VERSION.SDK_INT;
        device.language = locale.getLanguage();
        device.country = locale.getCountry();
        return device;
    }
}
