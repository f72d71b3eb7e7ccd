/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), an analytics service that is
 * not served here. Plain: trackers keep the hits that they are sent; nothing leaves the device.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private final Logger mLogger = new Logger();
    private int mDispatches;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public Logger getLogger() {
        return mLogger;
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }

    /**
     * Counts the dispatches; the hits stay with their trackers.
     */
    public void dispatchLocalHits() {
        mDispatches++;
    }

    public int getDispatchCount() {
        return mDispatches;
    }

    public static class Logger {
        public void setLogLevel(int level) {
        }
    }
}
