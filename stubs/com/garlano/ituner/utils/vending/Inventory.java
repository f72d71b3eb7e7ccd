/*
 * Part of the stand-in for the in-app billing helper and the store billing service behind it (a billing service, not served here): the items' listings and the purchases that the store holds.
 */
package com.garlano.ituner.utils.vending;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, SkuDetails> mSkuDetails = new HashMap<String, SkuDetails>();
    private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    void addSkuDetails(SkuDetails details) {
        mSkuDetails.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
