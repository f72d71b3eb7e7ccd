/*
 * Stand-in for Google Analytics' Tracker (see GoogleAnalytics): it keeps its fields and records
 * each hit that it is sent, with the fields merged in.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final Map<String, String> mFields = new HashMap<>();
    private final List<Map<String, String>> mHits = new ArrayList<>();

    Tracker(String trackingId) {
        mFields.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        if (value == null) {
            mFields.remove(key);
        } else {
            mFields.put(key, value);
        }
    }

    public String get(String key) {
        return mFields.get(key);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void setPage(String page) {
        set("&dp", page);
    }

    public void setAppName(String appName) {
        set("&an", appName);
    }

    public void setAppVersion(String appVersion) {
        set("&av", appVersion);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        set("&aip", enabled ? null : "1");
    }

    /**
     * This stub keeps each hit, with the tracker's fields merged under it, in a list on the
     * tracker; Google Analytics instead queues the hit for dispatch to its servers.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(mFields);
        sent.putAll(hit);
        mHits.add(sent);
    }

    public List<Map<String, String>> getSentHits() {
        return mHits;
    }
}
