/*
 * Wraps an AdMob InterstitialAd whose ad unit id comes from a metadata entry chosen by a resource
 * id, so one class serves more than one key. load creates the ad once, attaches mAdListener and
 * requests an ad with the user's gender and birthday. The listener turns SDK events into load
 * success, load error and dismiss calls on the manager listener, and show displays the ad.
 */
package com.garlano.ituner.ad.interstitials;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.utils.LoginUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitial extends InterstitialBase {

	private InterstitialAd mInterstitialAdView;
	private String mAdMobInterstitialKey;
	private AdListener mAdListener = new AdListener() {

		@Override
		public void onAdClosed() {
			super.onAdClosed();
			Log.e(getClass().getName(), "AdMob ad interstitial dismissed");

			if (mManagerListener != null)
				mManagerListener.onDismiss();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);

			Log.e(getClass().getName(), "AdMob ad interstitial error: " + errorCode);

			if (mManagerListener != null)
				mManagerListener.onLoadError();
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();

			Log.e(getClass().getName(), "AdMob ad interstitial loaded");

			if (mManagerListener != null)
				mManagerListener.onLoadSuccess();
		}
	};

	/**
	 * String resource id naming the metadata entry; it must be set before loadKeys runs, which is
	 * why the constructor assigns it before calling loadKeys.
	 */
	private final int mKeyStringId;

	protected AdMobInterstitial(Activity activity, int keyStringId) {
		super("admob_2", activity);
		mKeyStringId = keyStringId;
		loadKeys();
	}

	@Override
	public void destroy() {
		// Only drops the reference; the next load creates a fresh InterstitialAd and attaches the
		// listener again.
		mInterstitialAdView = null;
	}

	@Override
	public void load() {
		if (mAdMobInterstitialKey == null || mAdMobInterstitialKey.isEmpty()) {
			if (mManagerListener != null)
				mManagerListener.onLoadError();
			return;
		}

		if (mActivity == null) {
			return;
		}

		if (mInterstitialAdView == null) {
			mInterstitialAdView = new InterstitialAd(mActivity);
			mInterstitialAdView.setAdListener(mAdListener);
			mInterstitialAdView.setAdUnitId(mAdMobInterstitialKey);
		}

		AdRequest.Builder builder = new AdRequest.Builder();

		// Any gender value other than "female" is sent as male.
		builder.setGender(LoginUtils.getUserGender().equals("female") ? AdRequest.GENDER_FEMALE
				: AdRequest.GENDER_MALE);
		builder.setBirthday(LoginUtils.getBirthday());

		mInterstitialAdView.loadAd(builder.build());
	}

	@Override
	public void loadKeys() {
		Bundle bundle = MyApplication.getInstance().getMetadataBundle();

		if (bundle != null) {
			mAdMobInterstitialKey = bundle.getString(MyApplication.getInstance().getString(mKeyStringId));
		}
	}

	@Override
	public boolean show() {
		// A true result only means an ad object existed when show was called, not that its load
		// had completed.
		if (mInterstitialAdView != null) {
			mInterstitialAdView.show();
			AnalyticsManager.getInstance().reportEvent("VIEW_ADS", "INTERSTITIAL", "ADMOB", 0);
			return true;
		} else {
			return false;
		}
	}

}
