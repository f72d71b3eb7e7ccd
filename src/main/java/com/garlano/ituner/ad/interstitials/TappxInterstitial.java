/*
 * Adapts the Tappx interstitial to InterstitialBase. Tappx hands back a Google Mobile Ads
 * PublisherInterstitialAd, whose AdListener events are forwarded to the manager. The key comes
 * from the metadata bundle at construction, and a missing key reports onLoadError at once. Each
 * load configures a new ad with the shared listener, and show displays it and reports the view.
 */
package com.garlano.ituner.ad.interstitials;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.itunerlib.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.tappx.TAPPXAdInterstitial;

public class TappxInterstitial extends InterstitialBase {
	private PublisherInterstitialAd mInterstitialAd;

	private String mTappxKey;

	protected TappxInterstitial(Activity activity) {
		super("tappx", activity);
		loadKeys();
	}

	/**********************************************************************************/

	@Override
	public void destroy() {
		// Drops the reference only, so the next load configures a new ad.
		mInterstitialAd = null;
	}

	@Override
	public void load() {
		if(mTappxKey == null || mTappxKey.isEmpty()) {
			if(mManagerListener != null) {
				mManagerListener.onLoadError();
			}
		}else if(mActivity != null) {
			// No separate load call follows; the outcome arrives through mAdListener, and each
			// call replaces the previous ad.
			mInterstitialAd = TAPPXAdInterstitial.Configure(mActivity, mTappxKey, mAdListener);
		}
	}

	@Override
	public void loadKeys() {
		Bundle metadata = MyApplication.getInstance().getMetadataBundle();
		if(metadata != null) {
			// Stays null when metadata is absent, so load reports an error.
			mTappxKey = metadata.getString(MyApplication.getInstance().getString(R.string.manifest_key_pub_tappx));
		}
	}

	@Override
	public boolean show() {
		if(mInterstitialAd != null) {
			mInterstitialAd.show();

			// Analytics
			AnalyticsManager.getInstance().reportEvent("VIEW_ADS"
					, "INTERSTITIAL", "TAPPX", 0);
			// True is returned without any result from the SDK, so the wrapper sets the showing
			// flag.
			return true;
		}
		return false;
	}

	/****************************** TAPPX INTERSTITIAL LISTENER ****************************/

	private AdListener mAdListener = new AdListener() {
		@Override
		public void onAdClosed() {
			super.onAdClosed();
			Log.e(getClass().getName(), "TAPPX ad interstitial dismissed");
			if(mManagerListener != null) {
				// Closing drives the wrapper to record the dismissal and restart its cascade.
				mManagerListener.onDismiss();
			}
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			Log.e(getClass().getName(), "TAPPX ad interstitial error: " + errorCode);
			if(mManagerListener != null) {
				// Forwarded as a load error, so the wrapper advances to the next provider type.
				mManagerListener.onLoadError();
			}
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			Log.e(getClass().getName(), "TAPPX ad interstitial loaded");
			if(mManagerListener != null) {
				mManagerListener.onLoadSuccess();
			}
		}
	};
}
