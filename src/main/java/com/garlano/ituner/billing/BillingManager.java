package com.garlano.ituner.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.utils.vending.IabHelper;
import com.garlano.itunerlib.R;

/**
 * The in-app purchase that unlocks the full version (one item, billing_inapp_sku). The store
 * connection is set up when the app starts (SetupFinishedListener: the price, and a purchase made
 * before); the main activity hands itself over for the purchase flow and passes on its activity
 * results.
 */
public class BillingManager {

    private static final String TAG = BillingManager.class.getSimpleName();

    private static final int PURCHASE_REQUEST_CODE = 10001;

    private static BillingManager sInstance;

    private final String mSku;
    private final IabHelper mHelper;
    private Activity mActivity;
    private String mPrice;

    public static synchronized BillingManager getInstance() {
        if (sInstance == null) {
            sInstance = new BillingManager(MyApplication.getInstance());
        }
        return sInstance;
    }

    private BillingManager(Context context) {
        mSku = context.getString(R.string.billing_inapp_sku);
        mHelper = new IabHelper(context);
        mHelper.startSetup(new SetupFinishedListener(this));
    }

    /**
     * The activity that starts the purchase flow; null when it goes.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Starts the purchase flow of the full version; its result comes through onActivityResult.
     */
    public void purchaseInapp() {
        if (mActivity == null) {
            return;
        }
        mHelper.launchPurchaseFlow(mActivity, mSku, PURCHASE_REQUEST_CODE, new PurchaseFinishedListener(this));
    }

    /**
     * @return whether the result was the purchase flow's
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * The store's price of the full version, or null while the store has not told it.
     */
    public String getInappPrice() {
        return mPrice;
    }

    static String getTag() {
        return TAG;
    }

    static String getSku(BillingManager billingManager) {
        return billingManager.mSku;
    }

    static IabHelper getHelper(BillingManager billingManager) {
        return billingManager.mHelper;
    }

    static void setPrice(BillingManager billingManager, String price) {
        billingManager.mPrice = price;
    }

    /**
     * The full version is bought once and kept, so its purchase is never consumed.
     */
    static boolean shouldConsumePurchase() {
        return false;
    }
}
