/*
 * Part of the stand-in for the in-app billing helper and the store billing service behind it (a billing service, not served here): the store's listing of an item.
 */
package com.garlano.ituner.utils.vending;

public class SkuDetails {

    private final String mSku;
    private final String mTitle;
    private final String mPrice;
    private final long mMicrosPrice;
    private final String mCurrencyCode;

    public SkuDetails(String sku, String title, String price, long microsPrice, String currencyCode) {
        mSku = sku;
        mTitle = title;
        mPrice = price;
        mMicrosPrice = microsPrice;
        mCurrencyCode = currencyCode;
    }

    public String getSku() {
        return mSku;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * The formatted price, e.g. "$4.99".
     */
    public String getPrice() {
        return mPrice;
    }

    public long getMicrosPrice() {
        return mMicrosPrice;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }
}
