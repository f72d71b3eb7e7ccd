/*
 * Stand-in for Google Analytics' ecommerce ProductAction (see GoogleAnalytics): the action's
 * parameters.
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {

    public static final String ACTION_CHECKOUT = "checkout";
    public static final String ACTION_PURCHASE = "purchase";

    private final Map<String, String> mParams = new HashMap<>();

    public ProductAction(String action) {
        mParams.put("&pa", action);
    }

    public ProductAction setCheckoutStep(int step) {
        mParams.put("&cos", String.valueOf(step));
        return this;
    }

    public ProductAction setTransactionId(String id) {
        mParams.put("&ti", id);
        return this;
    }

    public ProductAction setTransactionAffiliation(String affiliation) {
        mParams.put("&ta", affiliation);
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        mParams.put("&tr", String.valueOf(revenue));
        return this;
    }

    public Map<String, String> getParams() {
        return mParams;
    }
}
