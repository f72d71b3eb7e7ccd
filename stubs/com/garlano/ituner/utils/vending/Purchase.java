/*
 * Part of the stand-in for the in-app billing helper and the store billing service behind it (a billing service, not served here): one purchase of an item, as the store keeps it.
 */
package com.garlano.ituner.utils.vending;

public class Purchase {

    private final String mSku;
    private final String mOrderId;

    public Purchase(String sku, String orderId) {
        mSku = sku;
        mOrderId = orderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getOrderId() {
        return mOrderId;
    }
}
