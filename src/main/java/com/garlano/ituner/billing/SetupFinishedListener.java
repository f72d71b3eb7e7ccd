/*
 * Runs when in-app billing setup completes. On success it queries the store for the configured SKU
 * to learn its price and whether the user owns it. If the SKU is owned, it sets the purchase flag,
 * broadcasts the same local success intent as a finished purchase and tears down ads, first
 * starting a consume when BillingManager asks for one. If the SKU is not owned, it clears the
 * flag. A failed setup or a thrown exception only logs, and the flag keeps its previous value.
 */
package com.garlano.ituner.billing;

import android.content.Intent;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.vending.IabHelper;
import com.garlano.ituner.utils.vending.IabResult;
import com.garlano.ituner.utils.vending.Inventory;
import com.garlano.ituner.utils.vending.Purchase;
import com.garlano.ituner.utils.vending.SkuDetails;
import com.garlano.itunerlib.R;

import java.util.ArrayList;
import java.util.List;

class SetupFinishedListener implements IabHelper.OnIabSetupFinishedListener {

    final BillingManager billingManager;

    public SetupFinishedListener(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {

        // A null helper is handled like a failed setup, so no query runs against it.
        if (result.isSuccess() && BillingManager.getHelper(billingManager) != null) {
            Log.d(BillingManager.getTag(), "In-app Billing is set up OK");

            try {
                List<String> skuList = new ArrayList<>();
                skuList.add(BillingManager.getSku(billingManager));
                Inventory inventory = BillingManager.getHelper(billingManager).queryInventory(true, skuList);

                // set price
                SkuDetails skuDetails = inventory.getSkuDetails(BillingManager.getSku(billingManager));
                // When the store returns no details for the SKU, the price in BillingManager is
                // left as it was.
                if (skuDetails != null) {
                    BillingManager.setPrice(billingManager, skuDetails.getPrice());
                }

                // The stored flag follows the store on each setup: true while the SKU is owned,
                // false otherwise. A purchase that is no longer owned therefore clears it.
                if (inventory.hasPurchase(BillingManager.getSku(billingManager))) {

                    // consume the owned purchase only when configured to do so
                    if (BillingManager.shouldConsumePurchase()) {
                        Purchase purchase = inventory.getPurchase(BillingManager.getSku(billingManager));
                        // Results come back through ConsumeFinishedListener, and nothing below
                        // waits for them. The flag, the broadcast and the ad teardown still happen
                        // for this session even while the purchase is being consumed.
                        BillingManager.getHelper(billingManager).consumeAsync(purchase, new ConsumeFinishedListener(this));
                    }

                    Log.d(BillingManager.getTag(), "inventory.hasPurchase() == true");

                    Preferences.setBooleanSetting(R.string.pref_key_other_did_buy_inapp, true);

                    // NOTIFY
                    Intent notification = new Intent("com.garlano.ituner.inappsuccess");
                    MyApplication.getInstance().getLocalBroadcastManager().sendBroadcast(notification);

                    AdManager.getInstance().onDestroy();

                } else {
                    Log.d(BillingManager.getTag(), "inventory.hasPurchase() == false");
                    Preferences.setBooleanSetting(R.string.pref_key_other_did_buy_inapp, false);
                }

            } catch (Exception e) {
                // Query errors and runtime failures both land here. The flag is not touched, so it
                // keeps whatever value the last run stored.
                Log.e(BillingManager.getTag(), "onIabSetupFinished", e);
            }

        } else {
            // Oh noes, there was a problem.
            Log.e(BillingManager.getTag(), "In-app Billing setup failed: " + result);
        }
    }

}
