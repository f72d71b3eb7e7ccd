/*
 * Forwards app lifecycle calls and goals to the AGCrossSelling2 library through the
 * AnalyticsNetworkAdapter interface. The constructor keeps a required key and sender id. Each
 * activity resume passes both of them to AGCrossSelling2.start, together with the resumed
 * activity. Configuration changes are passed on, and reportGoal sends only the numeric goal id.
 * The remaining callbacks do nothing.
 */
package com.garlano.ituner.analytics.adapters;

import android.app.Activity;
import android.app.Service;
import android.content.res.Configuration;
import android.util.Log;

import com.garlano.agcrossselling2.AGCrossSelling2;

public class AGCrossSellingAdapter implements AnalyticsNetworkAdapter {
    private static final String TAG = AGCrossSellingAdapter.class.getSimpleName();

    private final Long mKey;
    private final String mSenderId;

    /**
     * Both values are required, and senderId is checked first. A null throws Error rather than an
     * Exception, so a catch (Exception) block around construction will not stop it.
     */
    public AGCrossSellingAdapter(Long key, String senderId) {
        if (senderId == null) throw new Error("senderId cannot be null");
        if (key == null) throw new Error("key cannot be null");

        mSenderId = senderId;
        mKey = key;
    }

    @Override
    public void onActivityStart(Activity activity) {
    }

    @Override
    public void onActivityStop(Activity activity) {
    }

    /**
     * start runs on every resume, not just the first one. Each activity that comes to the
     * foreground passes itself, the same key and sender id, and the fixed Google store setting.
     */
    @Override
    public void onActivityResume(Activity activity) {
        Log.e(TAG, "AGCrossSelling2.start() key(" +mKey+") sender_id(" +mSenderId+")");
        AGCrossSelling2.start(mKey,
                true,
                AGCrossSelling2.AGCrossSelling2Store.AGCS2_GOOGLE_STORE,
                activity,
                mSenderId);
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        // Without this call the library would not learn of rotations or other configuration
        // changes.
        AGCrossSelling2.onConfigurationChanged(newConfig);
    }

    @Override
    public void onServiceCreate(Service service) {
    }

    @Override
    public void onServiceDestroy(Service service) {
    }

    @Override
    public void reportScreenView(String screenName) {
        // Not used
    }

    @Override
    public void reportEvent(String cat, String act, String label, long value) {
        // Not used
    }

    @Override
    public void reportTimedEvent(String cat, String var, String label, long value) {
        // Not used
    }

    @Override
    public void reportEcommerceCheckoutStep(int checkoutStep) {
        // Not used
    }

    @Override
    public void reportEcommerceTransaction(String orderId, String itemSku, String itemName, double itemPrice, String currencyCode) {
        // Not used
    }

    /**
     * The event name is dropped, and only goalId reaches the library.
     */
    @Override
    public void reportGoal(String event, int goalId) {
        AGCrossSelling2.reachedGoal(goalId);
    }
}
