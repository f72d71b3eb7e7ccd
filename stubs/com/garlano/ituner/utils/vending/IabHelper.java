/*
 * Stand-in for the in-app billing helper and the store billing service behind it (a billing
 * service, not served here). It answers unpaid: setup succeeds, the inventory holds no purchase
 * and a purchase flow ends cancelled. Only a test's own recordPurchase(sku) puts a purchase into
 * the store: the inventory then holds it and a purchase flow for it that the store's screen ends
 * with RESULT_OK succeeds. The store lists the app's full-version item (billing_inapp_sku) at
 * $4.99 unless listSku has given it another listing (its price).
 */
package com.garlano.ituner.utils.vending;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.garlano.itunerlib.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    /** The store's purchase screen, started for a result by a purchase flow. */
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private static final Map<String, SkuDetails> sListings = new HashMap<String, SkuDetails>();
    private static final Map<String, Purchase> sPurchases = new HashMap<String, Purchase>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mPurchaseSku;
    private int mPurchaseRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context) {
        String sku = context.getString(R.string.billing_inapp_sku);
        synchronized (IabHelper.class) {
            sListings.putIfAbsent(sku, new SkuDetails(sku, "Full version", "$4.99", 4990000, "USD"));
        }
    }

    public static synchronized void listSku(SkuDetails details) {
        sListings.put(details.getSku(), details);
    }

    /**
     * The store holds a purchase of the item, as if the user had paid for it.
     */
    public static synchronized void recordPurchase(String sku) {
        sPurchases.put(sku, new Purchase(sku, "order." + sku + "." + (sPurchases.size() + 1)));
    }

    public static synchronized void clearStore() {
        sListings.clear();
        sPurchases.clear();
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            for (Purchase purchase : sPurchases.values()) {
                inventory.addPurchase(purchase);
            }
            if (querySkuDetails && moreSkus != null) {
                for (String sku : moreSkus) {
                    if (sListings.containsKey(sku)) {
                        inventory.addSkuDetails(sListings.get(sku));
                    }
                }
            }
        }
        return inventory;
    }

    /**
     * Opens the store's purchase screen; its activity result, handed to handleActivityResult, ends
     * the flow. Where no such screen exists the flow ends cancelled.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        mPurchaseSku = sku;
        mPurchaseRequestCode = requestCode;
        mPurchaseListener = listener;
        try {
            activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
        } catch (ActivityNotFoundException e) {
            handleActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * @return whether the result was the purchase flow's
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPurchaseListener == null || requestCode != mPurchaseRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        Purchase purchase;
        synchronized (IabHelper.class) {
            purchase = sPurchases.get(mPurchaseSku);
        }
        if (resultCode == Activity.RESULT_OK && purchase != null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (IabHelper.class) {
                    sPurchases.remove(purchase.getSku());
                }
                listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume"));
            }
        });
    }
}
