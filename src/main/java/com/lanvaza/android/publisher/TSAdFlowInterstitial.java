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
            intent.putExtra("adInstanceParcel", mAdInstance);
            intent.putExtra("adUnitIdParcel", mAdUnitId);
            // An existing flow activity in the task is brought forward instead of a new one being
            // stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Shown is reported before startActivity, so it fires even if the start then throws.
            if (mInterstitialListener != null) {
                mInterstitialListener.onInterstitialShown();
            }
            mContext.startActivity(intent);
        } catch(Exception e) {
            TSUtils.printDebugLog("Exception : " + e.toString());
        }
    }
}
