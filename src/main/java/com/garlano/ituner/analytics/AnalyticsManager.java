package com.garlano.ituner.analytics;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.res.Configuration;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.adapters.AGCrossSellingAdapter;
import com.garlano.ituner.analytics.adapters.AnalyticsNetworkAdapter;
import com.garlano.ituner.analytics.adapters.GoogleAnalyticsAdapter;
import com.garlano.ituner.data.database.DatabaseHelper;
import com.garlano.ituner.data.objects.AppUsageEventsObject;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * Hands the app's lifecycle and its reports (events, timings, screens, goals, ecommerce) on to
 * every analytics network's adapter, and counts the app's sessions.
 */
public class AnalyticsManager {

    private static AnalyticsManager sInstance;

    private final Map<Network, AnalyticsNetworkAdapter> mAdapters = new EnumMap<Network, AnalyticsNetworkAdapter>(Network.class);
    private final int mSessionsCount;

    public static synchronized AnalyticsManager getInstance() {
        if (sInstance == null) {
            sInstance = new AnalyticsManager(MyApplication.getInstance());
        }
        return sInstance;
    }

    /**
     * One manager a process: its creation starts a new session.
     */
    private AnalyticsManager(Context context) {
        mSessionsCount = Preferences.getIntSetting(R.string.pref_key_other_sessions_count, 0) + 1;
        Preferences.setIntSetting(R.string.pref_key_other_sessions_count, mSessionsCount);
        mAdapters.put(Network.GoogleAnalytics,
                new GoogleAnalyticsAdapter(context, context.getString(R.string.google_analytics_tracking_id)));
        mAdapters.put(Network.AGCrossSelling, new AGCrossSellingAdapter(
                Long.valueOf(context.getString(R.string.cross_selling_app_key)),
                context.getString(R.string.cross_selling_sender_id)));
    }

    public AnalyticsNetworkAdapter getAdapter(Network network) {
        return mAdapters.get(network);
    }

    public int getSessionsCount() {
        return mSessionsCount;
    }

    /**
     * Records that this session starts or ends, for the upload.
     */
    public void recordSessionEvent(boolean startup) {
        AppUsageEventsObject event = new AppUsageEventsObject();
        event.mSessionId = String.valueOf(mSessionsCount);
        event.mStartup = startup;
        event.mDate = String.valueOf(Utils.getCurrentTimeInSeconds());
        DatabaseHelper.store(event);
    }

    public void onActivityStart(Activity activity) {
        for (AnalyticsNetworkAdapter adapter : mAdapters.values()) {
            adapter.onActivityStart(activity);
        }
    }

    public void onActivityStop(Activity activity) {
        for (AnalyticsNetworkAdapter adapter : mAdapters.values()) {
            adapter.onActivityStop(activity);
        }
    }

    public void onActivityResume(Activity activity) {
        for (AnalyticsNetworkAdapter adapter : mAdapters.values()) {
            adapter.onActivityResume(activity);
        }
    }

    public void onActivityPause(Activity activity) {
        for (AnalyticsNetworkAdapter adapter : mAdapters.values()) {
            adapter.onActivityPause(activity);
        }
    }

    public void onConfigChanged(Configuration newConfig) {
        for (AnalyticsNetworkAdapter adapter : mAdapters.values()) {
            adapter.onConfigChanged(newConfig);
        }
    }

    public void onServiceCreate(Service service) {
        for (AnalyticsNetworkAdapter adapter : mAdapters.values()) {
            adapter.onServiceCreate(service);
        }
    }

    public void onServiceDestroy(Service service) {
        for (AnalyticsNetworkAdapter adapter : mAdapters.values()) {
            adapter.onServiceDestroy(service);
        }
    }

    public void reportScreenView(String screenName) {
        for (AnalyticsNetworkAdapter adapter : mAdapters.values()) {
            adapter.reportScreenView(screenName);
        }
    }

    public void reportEvent(String cat, String act, String label, long value) {
        for (AnalyticsNetworkAdapter adapter : mAdapters.values()) {
            adapter.reportEvent(cat, act, label, value);
        }
    }

    public void reportTimedEvent(String cat, String var, String label, long value) {
        for (AnalyticsNetworkAdapter adapter : mAdapters.values()) {
            adapter.reportTimedEvent(cat, var, label, value);
        }
    }

    /**
     * Reports a goal the first time it is reached; the pref key remembers that it was.
     */
    public void reportGoalReached(String event, int goalId, int prefKeyRes) {
        if (Preferences.getBooleanSetting(prefKeyRes, false)) {
            return;
        }
        Preferences.setBooleanSetting(prefKeyRes, true);
        for (AnalyticsNetworkAdapter adapter : mAdapters.values()) {
            adapter.reportGoal(event, goalId);
        }
    }

    public void reportEcommerceCheckoutStep(int checkoutStep) {
        for (AnalyticsNetworkAdapter adapter : mAdapters.values()) {
            adapter.reportEcommerceCheckoutStep(checkoutStep);
        }
    }

    public void reportEcommerceTransaction(String orderId, String itemSku, String itemName, double itemPrice, String currencyCode) {
        for (AnalyticsNetworkAdapter adapter : mAdapters.values()) {
            adapter.reportEcommerceTransaction(orderId, itemSku, itemName, itemPrice, currencyCode);
        }
    }
}
