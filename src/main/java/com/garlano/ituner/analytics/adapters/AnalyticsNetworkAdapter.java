package com.garlano.ituner.analytics.adapters;

import android.app.Activity;
import android.app.Service;
import android.content.res.Configuration;

/**
 * One analytics network, fed by AnalyticsManager with the app's lifecycle and its reports.
 */
public interface AnalyticsNetworkAdapter {

    void onActivityStart(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onConfigChanged(Configuration newConfig);

    void onServiceCreate(Service service);

    void onServiceDestroy(Service service);

    void reportScreenView(String screenName);

    void reportEvent(String cat, String act, String label, long value);

    void reportTimedEvent(String cat, String var, String label, long value);

    void reportEcommerceCheckoutStep(int checkoutStep);

    void reportEcommerceTransaction(String orderId, String itemSku, String itemName, double itemPrice, String currencyCode);

    void reportGoal(String event, int goalId);
}
