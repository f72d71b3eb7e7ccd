/*
 * Adapts the MoPub interstitial SDK to the InterstitialBase contract that the wrapper drives.
 * Phone and tablet ad unit keys are read from the app metadata bundle at construction. load picks
 * a key by device type, reports onLoadError at once if the key is missing, and otherwise creates
 * the SDK object, sets targeting keywords and loads. SDK callbacks are forwarded to
 * mManagerListener: loaded to onLoadSuccess, failed to onLoadError, and dismissed to onDismiss.
 */
package com.garlano.ituner.ad.interstitials;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.itunerlib.R;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MopubInterstitial extends InterstitialBase implements MoPubInterstitial.InterstitialAdListener {
	/**
	 * Created on the first load and reused for later loads until destroy clears it.
	 */
	private MoPubInterstitial mInterstitialAdView;

	private String mMopubPhoneInterstitialKey;
	private String mMopubTabletInterstitialKey;

	protected MopubInterstitial(Activity activity) {
		super("mopub", activity);
		loadKeys();
	}

	/**********************************************************************************/

	@Override
	public void destroy() {
		// Releases the SDK object, so the next load builds a new one.
		if(mInterstitialAdView != null) {
			mInterstitialAdView.destroy();
			mInterstitialAdView = null;
		}
	}

	@Override
	public void load() {
		if(mActivity != null) {
			if(mInterstitialAdView == null) {
				if(MyApplication.getInstance().isTablet()) {
					// A missing key fails synchronously, so the wrapper moves straight on to the
					// next provider.
					if(mMopubTabletInterstitialKey == null || mMopubTabletInterstitialKey.isEmpty()) {
						if(mManagerListener != null) {
							mManagerListener.onLoadError();
						}
						return;
					}else {
						mInterstitialAdView = new MoPubInterstitial(mActivity, mMopubTabletInterstitialKey);
					}
				}else {
					if(mMopubPhoneInterstitialKey == null || mMopubPhoneInterstitialKey.isEmpty()) {
						if(mManagerListener != null) {
							mManagerListener.onLoadError();
						}
						return;
					}else {
						mInterstitialAdView = new MoPubInterstitial(mActivity, mMopubPhoneInterstitialKey);
					}
				}
				// The listener is attached only when the object is created, because a reused
				// object keeps it.
				mInterstitialAdView.setInterstitialAdListener(this);
			}

			// Example: age 30 and gender "female" give "m_age:30,m_gender:f", using only the first
			// character of the gender.
			String keywords = String.format("m_age:%d,m_gender:%s", LoginUtils.getAge(), LoginUtils.getUserGender().charAt(0));
			mInterstitialAdView.setKeywords(keywords);
			mInterstitialAdView.load();
		}
	}

	@Override
	public void loadKeys() {
		Bundle metadata = MyApplication.getInstance().getMetadataBundle();
		// Without metadata both keys stay null, and every load reports an error.
		if(metadata != null) {
			mMopubPhoneInterstitialKey = metadata.getString(MyApplication.getInstance().getString(R.string.manifest_key_pub_mopub_interstitial_phone));
			mMopubTabletInterstitialKey = metadata.getString(MyApplication.getInstance().getString(R.string.manifest_key_pub_mopub_interstitial_tablet));
		}
	}

	@Override
	public boolean show() {
		boolean shown = false;

		if(mInterstitialAdView != null) {
			// The SDK result decides the return value; the view is only reported when the ad
			// actually showed, and false makes the wrapper try the next type.
			shown = mInterstitialAdView.show();

			if(shown) {
				// Analytics
				AnalyticsManager.getInstance().reportEvent("VIEW_ADS"
						, "INTERSTITIAL", "MOPUB", 0);
			}
		}else {
			if(mManagerListener != null) {
				shown = false;
			}
		}

		return shown;
	}

	/****************************** MOPUB INTERSTITIAL LISTENER ****************************/

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {

	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		Log.e(getClass().getName(), "mopub ad interstitial dismissed");
		if(mManagerListener != null) {
			// Dismissal makes the wrapper record the time and schedule the next cascade.
			mManagerListener.onDismiss();
		}
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		Log.e(getClass().getName(), "mopub ad interstitial error");
		if(mManagerListener != null) {
			mManagerListener.onLoadError();
		}
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		Log.e(getClass().getName(), "mopub ad interstitial loaded");
		if(mManagerListener != null) {
			mManagerListener.onLoadSuccess();
		}
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {

	}
}
