/*
 * Receives the result of a consume started by SetupFinishedListener and logs, by SKU, whether it
 * succeeded. It changes no stored state.
 */
package com.garlano.ituner.billing;

import android.util.Log;

import com.garlano.ituner.utils.vending.IabHelper;
import com.garlano.ituner.utils.vending.IabResult;
import com.garlano.ituner.utils.vending.Purchase;

class ConsumeFinishedListener implements IabHelper.OnConsumeFinishedListener {

    /**
     * This is the setup listener that asked for the consume; it passes itself in as this.
     */
    final SetupFinishedListener setupListener;

    public ConsumeFinishedListener(SetupFinishedListener setupListener) {
        this.setupListener = setupListener;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        if (result.isSuccess()) {
            Log.e(BillingManager.getTag(), purchase.getSku() + " was consumed!");
        } else {
            Log.e(BillingManager.getTag(), purchase.getSku() + " was *NOT* consumed!");
        }
    }
}
