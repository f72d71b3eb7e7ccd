/*
 * Base for interstitial ads: a subclass loads the ad in requestInterstitial and presents it in
 * showInterstitial, and reports loading, failure, display and dismissal through the listener
 * interface.
 */
package com.lanvaza.android.publisher;

import android.content.Context;

import java.util.Map;

public abstract class TSInterstitial {
	
	public Map<String, Object> mExtraParameters;
	public Context mContext;
	public TSInterstitialListener mInterstitialListener;
	TSAdInstance mAdInstance;
	String mAdUnitId;

	public abstract void requestInterstitial();

	public abstract void showInterstitial();
	
	public static interface TSInterstitialListener {
		public void onInterstitialLoaded();
		public void onInterstitialFailedToLoad(TSErrorCode errorCode);
		public void onInterstitialDismissed();
		public void onInterstitialShown();
	}
}
