/*
 * Sends screen views, events, timings, checkout steps and purchases to Google Analytics through
 * one Tracker built from the given key. The constructor gets the shared GoogleAnalytics instance
 * for the context and creates the tracker from it. Activity start and stop are forwarded so the
 * library can track sessions. Each report method fills a HitBuilders builder and sends it through
 * that tracker, and reportGoal reuses reportEvent.
 */
package com.garlano.ituner.analytics.adapters;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

public class GoogleAnalyticsAdapter implements AnalyticsNetworkAdapter {

    private static final String TAG = GoogleAnalyticsAdapter.class.getSimpleName();

    private final GoogleAnalytics mGaInstance;
    private final Tracker mTracker;

    public GoogleAnalyticsAdapter(Context context, String key) {
        // An empty key is rejected as well as a null one. Either case throws Error, not an
        // Exception.
        if (key == null || key.isEmpty()) throw new Error("GoogleAnalyticsAdapter key cannot be null");

        mGaInstance = GoogleAnalytics.getInstance(context);
        mGaInstance.getLogger().setLogLevel(0);

        mTracker = mGaInstance.newTracker(key);
        // Advertising id collection is on for every hit this tracker sends.
        mTracker.enableAdvertisingIdCollection(true);
    }

    @Override
    public void onActivityStart(Activity activity) {
        // The library pairs this call with reportActivityStop, so the caller has to deliver both
        // callbacks for each activity.
        mGaInstance.reportActivityStart(activity);
    }

    @Override
    public void onActivityStop(Activity activity) {
        mGaInstance.reportActivityStop(activity);
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityResume(Activity activity) {
        // Not used
    }

    @Override
    public void onActivityPause(Activity activity) {
        // Not used
    }

    @Override
    public void onServiceCreate(Service service) {
        // Not used
    }

    @Override
    public void onServiceDestroy(Service service) {
        // Not used
    }

    @Override
    public void reportScreenView(String screenName) {
        if (mTracker != null) {
            // The screen name is stored on the tracker, so it is attached to this hit and to later
            // hits until it is set again.
            mTracker.setScreenName(screenName);
            mTracker.send(new HitBuilders.AppViewBuilder().build());
            Log.e(TAG, "sending screen: " + screenName);
        }
    }

    @Override
    public void reportEvent(String cat, String act, String label, long value) {
        if (mTracker != null) {
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.setCategory(cat);
            eventBuilder.setAction(act);
            eventBuilder.setLabel(label);
            // The value is a long metric; goals reach here with 0.
            eventBuilder.setValue(value);
            mTracker.send(eventBuilder.build());

            Log.e(TAG, "sending event: " + cat + " : " + act);
        }
    }

    @Override
    public void reportTimedEvent(String cat, String var, String label, long value) {
        if (mTracker != null) {
            HitBuilders.TimingBuilder timingBuilder = new HitBuilders.TimingBuilder();
            timingBuilder.setCategory(cat);
            timingBuilder.setVariable(var);
            timingBuilder.setLabel(label);
            // Google Analytics reads a timing value as milliseconds, so callers should pass
            // durations in that unit.
            timingBuilder.setValue(value);

            mTracker.send(timingBuilder.build());
        }
    }

    @Override
    public void reportEcommerceCheckoutStep(int checkoutStep) {
        // The checkout step rides on a screen-view hit rather than an event. The purchase flow,
        // for example, reports step 3 after a successful buy.
        ProductAction productAction = new ProductAction(ProductAction.ACTION_CHECKOUT).setCheckoutStep(checkoutStep);
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().setProductAction(productAction);
        mTracker.send(builder.build());
    }

    @Override
    public void reportEcommerceTransaction(String orderId, String itemSku, String itemName, double itemPrice, String currencyCode) {
        // Each transaction holds exactly one product with quantity 1. Revenue therefore equals the
        // item price, so a price of 2.99 reports revenue 2.99.
        Product product = new Product()
                .setId(itemSku)
                .setName(itemName)
                .setQuantity(1);

        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                .setTransactionId(orderId)
                .setTransactionAffiliation("Google - Play Store")
                .setTransactionRevenue(itemPrice);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        // The currency is set on the tracker before send, so it applies to this hit and stays set
        // for later ones.
        mTracker.set("&cu", currencyCode);      // Set transaction currency
        mTracker.send(builder.build());
    }

    @Override
    public void reportGoal(String event, int goalId) {
        // A goal becomes an event with category GOAL_REACHED, the event name as the action, an
        // empty label and value 0.
        reportEvent("GOAL_REACHED", event, "", 0);
    }

}
