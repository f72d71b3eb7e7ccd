/*
 * Handles the end of a purchase flow for the single SKU held by BillingManager. A failure is only
 * logged. A success for that SKU records the purchase in preferences, broadcasts a local in-app
 * success intent and tears down ads. It then queries store details to report the transaction, and
 * reports checkout step 3. A successful result for any other SKU changes nothing.
 */
package com.garlano.ituner.billing;

import android.content.Intent;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.vending.IabException;
import com.garlano.ituner.utils.vending.IabHelper;
import com.garlano.ituner.utils.vending.IabResult;
import com.garlano.ituner.utils.vending.Purchase;
import com.garlano.ituner.utils.vending.SkuDetails;
import com.garlano.itunerlib.R;

import java.util.ArrayList;
import java.util.List;

class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {

    final BillingManager billingManager;

    public PurchaseFinishedListener(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {

        // info is not read on this path, so a failed result needs no Purchase.
        if (result.isFailure()) {
            Log.e(BillingManager.getTag(), "purchase " + BillingManager.getSku(billingManager) + " failed");
            return;
        } else if (info.getSku().equals(BillingManager.getSku(billingManager))) {
            // give user access to premium content and update the UI
            Log.e(BillingManager.getTag(), "purchase " + BillingManager.getSku(billingManager) + " finished successfully");


            // The flag is written before the broadcast, so receivers that read the preference
            // already see true.
            Preferences.setBooleanSetting(R.string.pref_key_other_did_buy_inapp, true);

            // NOTIFY
            Intent notification = new Intent("com.garlano.ituner.inappsuccess");
            MyApplication.getInstance().getLocalBroadcastManager().sendBroadcast(notification);

            // Ads are torn down at once, without waiting for a restart, since the user now owns
            // the item.
            AdManager.getInstance().onDestroy();

            try {
                List<String> skuList = new ArrayList<>();
                skuList.add(BillingManager.getSku(billingManager));
                // If this query throws IabException, the transaction report is skipped, but
                // checkout step 3 below is still sent.
                SkuDetails skuDetails = BillingManager.getHelper(billingManager).queryInventory(true, skuList).getSkuDetails(BillingManager.getSku(billingManager));
                // The store gives the price in micros, so dividing by 1,000,000 turns, for
                // example, 2990000 micros into 2.99.
                AnalyticsManager.getInstance().reportEcommerceTransaction(info.getOrderId(), info.getSku(), skuDetails.getTitle(), (float)(skuDetails.getMicrosPrice() / 1000000f), skuDetails.getCurrencyCode());
            } catch (IabException e) {
                e.printStackTrace();
            }
            AnalyticsManager.getInstance().reportEcommerceCheckoutStep(3);
        }
    }

}
