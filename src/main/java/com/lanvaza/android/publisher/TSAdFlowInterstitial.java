/*
 * An interstitial that needs no fetch: requestInterstitial reports loaded at once.
 * showInterstitial launches TSAdFlowActivity with mAdInstance and mAdUnitId as extras, then
 * reports shown.
 */
package com.lanvaza.android.publisher;

import android.content.Intent;

public class TSAdFlowInterstitial extends TSInterstitial {
    @Override
    public void requestInterstitial() {
        if(mInterstitialListener != null) {
            mInterstitialListener.onInterstitialLoaded();
        }
    }

    @Override
    public void showInterstitial() {
        try {
            Intent intent = new Intent(mContext, TSAdFlowActivity.class);
            // These extra names must match what TSAdFlowActivity.onCreate reads.
            intent.putExtra("adInstanceParcel", mAdInstance);
            intent.putExtra("adUnitIdParcel", mAdUnitId);
            // REORDER_TO_FRONT brings an existing TSAdFlowActivity in the task forward instead of
            // stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            mContext.startActivity(intent);
            // Shown is reported after startActivity, so it does not fire if the start throws.
            if (mInterstitialListener != null) {
                mInterstitialListener.onInterstitialShown();
            }
        } catch(Exception e) {
            TSUtils.printDebugLog("Exception : " + e.toString());
        }
    }
}
