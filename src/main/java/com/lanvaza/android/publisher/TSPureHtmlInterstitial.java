package com.lanvaza.android.publisher;

import android.content.Intent;

/**
 *   TSPureHtmlInterstitial displays a fullscreen ad with HTML content.
 */
public class TSPureHtmlInterstitial extends TSInterstitial {

    // // // public methods

    @Override
    public void requestInterstitial() {
        try {
            // For Pure Html, no need to download assets, return success immediately
            if(mInterstitialListener != null) {
                // The HTML already sits in the ad unit, so the load is reported at once.
                mInterstitialListener.onInterstitialLoaded();
            }
        }
        catch(Exception ex) {
            TSUtils.printDebugLog("Exception : " + ex.toString());
        }
    }

    @Override
    public void showInterstitial() {
        try {
            Intent intent = new Intent(mContext, TSPureHtmlActivity.class);
            intent.putExtra("adUnitParcel", mAdInstance.getSingleAdUnit());
            intent.putExtra("adUnitIdParcel", mAdUnitId );
            // REORDER_TO_FRONT brings an existing instance of the activity forward instead of
            // stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            mContext.startActivity(intent);

            if(mInterstitialListener != null) {
                // The shown callback fires after startActivity, so it is not delivered if
                // starting the activity throws.
                mInterstitialListener.onInterstitialShown();
            }
        }
        catch(Exception ex) {
            TSUtils.printDebugLog("Exception : " + ex.toString());
        }
    }
}
