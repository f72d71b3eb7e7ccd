package com.garlano.ituner.billing;

/**
 * The in-app purchase of the full version. Only the members that BundledMusic calls are here yet;
 * the store connection and the purchase flow (the three listeners beside it) are still to be
 * joined, so nothing is bought and no price is known.
 */
public class BillingManager {

    private static BillingManager sInstance;

    private String mPrice;

    public static synchronized BillingManager getInstance() {
        if (sInstance == null) {
            sInstance = new BillingManager();
        }
        return sInstance;
    }

    /**
     * Starts the purchase of the full version; without a store connection nothing starts.
     */
    public void purchaseInapp() {
    }

    /**
     * The store's price of the full version, or null while the store has not told it.
     */
    public String getInappPrice() {
        return mPrice;
    }
}
