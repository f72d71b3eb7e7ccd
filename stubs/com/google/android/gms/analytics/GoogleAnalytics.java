/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), an analytics service that is
 * not served here. Plain: trackers keep the hits that they are sent; nothing leaves the device.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private final Logger mLogger = new Logger();
    private final List<Tracker> mTrackers = new ArrayList<>();
    private final List<Activity> mStartedActivities = new ArrayList<>();
    private int mDispatches;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(trackingId);
        mTrackers.add(tracker);
        return tracker;
    }

    public Logger getLogger() {
        return mLogger;
    }

    public void reportActivityStart(Activity activity) {
        mStartedActivities.add(activity);
    }

    public void reportActivityStop(Activity activity) {
        mStartedActivities.remove(activity);
    }

    public List<Activity> getStartedActivities() {
        return mStartedActivities;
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
        private int mLogLevel;

        public void setLogLevel(int level) {
            mLogLevel = level;
        }

        public int getLogLevel() {
            return mLogLevel;
        }
    }
}
