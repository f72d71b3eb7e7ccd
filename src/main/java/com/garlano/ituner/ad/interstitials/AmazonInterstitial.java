/*
 * Wraps an Amazon InterstitialAd keyed by an app key from the app metadata. load registers that
 * key with AdRegistration, creates the ad once with mAdListener attached and requests an ad
 * targeted by the user's age. The listener reports load success, load error and dismissal to the
 * manager listener. show returns the SDK's showAd result and logs an analytics event only when it
 * succeeds.
 */
package com.garlano.ituner.ad.interstitials;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.itunerlib.R;

public class AmazonInterstitial extends InterstitialBase {

	private InterstitialAd mInterstitialAdView;
	private String mAmazonAppKey;

	/**
	 * Turns SDK callbacks into manager listener calls; with no listener set they are only logged.
	 */
	private DefaultAdListener mAdListener = new DefaultAdListener() {

		@Override
		public void onAdDismissed(Ad ad) {
			Log.e(getClass().getName(), "Amazon ad interstitial dismissed");

			if (mManagerListener != null)
				mManagerListener.onDismiss();
		}

		@Override
		public void onAdFailedToLoad(Ad ad, AdError error) {
			Log.e(getClass().getName(), "Amazon ad interstitial error: " + error.getMessage());

			if (mManagerListener != null)
				mManagerListener.onLoadError();
		}

		@Override
		public void onAdLoaded(Ad ad, AdProperties properties) {
			Log.e(getClass().getName(), "Amazon ad interstitial loaded");

			if (mManagerListener != null)
				mManagerListener.onLoadSuccess();
		}
	};

	protected AmazonInterstitial(Activity activity) {
		super("amazon", activity);
		loadKeys();
	}

	@Override
	public void destroy() {
		mInterstitialAdView = null;
	}

	@Override
	public void load() {
		// A missing or empty app key is reported as a load error immediately, while a missing
		// activity returns silently.
		if (mAmazonAppKey == null || mAmazonAppKey.isEmpty()) {
			if (mManagerListener != null)
				mManagerListener.onLoadError();
			return;
		}

		if (mActivity == null) {
			return;
		}

		// The app key is registered on every load, before the ad object is first constructed.
		AdRegistration.setAppKey(mAmazonAppKey);
		if (mInterstitialAdView == null) {
			mInterstitialAdView = new InterstitialAd(mActivity);
			mInterstitialAdView.setListener(mAdListener);
		}

		AdTargetingOptions targetingOptions = new AdTargetingOptions();

		targetingOptions.setAge(LoginUtils.getAge());

		mInterstitialAdView.loadAd(targetingOptions);
	}

	@Override
	public void loadKeys() {
		Bundle bundle = MyApplication.getInstance().getMetadataBundle();

		if (bundle != null) {
			mAmazonAppKey = bundle.getString(MyApplication.getInstance().getString(R.string.manifest_key_pub_amazon));
		}
	}

	@Override
	public boolean show() {
		if (mInterstitialAdView != null) {

			// The SDK's boolean result is returned unchanged, and the analytics event is recorded
			// only when it is true.
			boolean success = mInterstitialAdView.showAd();
			if (success)
				AnalyticsManager.getInstance().reportEvent("VIEW_ADS", "INTERSTITIAL", "AMAZON", 0);
			return success;
		} else {
			if (mManagerListener != null)
				return false;
		}
		return false;
	}

}
