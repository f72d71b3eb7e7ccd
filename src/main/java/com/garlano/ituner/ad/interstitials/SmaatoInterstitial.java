/*
 * Adapts the Smaato interstitial SDK to InterstitialBase. The publisher and adspace ids are ints
 * read from the metadata bundle, and zero counts as missing. load builds the SDK object once with
 * those ids and gender targeting, then requests an ad asynchronously. onReadyToShow,
 * onFailedToLoadAd and onWillClose are forwarded to the manager as success, error and dismiss.
 */
package com.garlano.ituner.ad.interstitials;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.itunerlib.R;
import com.smaato.soma.internal.requests.settings.UserSettings;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

public class SmaatoInterstitial extends InterstitialBase implements InterstitialAdListener {
	/**
	 * Kept across loads until destroy clears the reference.
	 */
	Interstitial mInterstitialAd;

	private int mSmaatoInterstitialKey;
	private int mSmaatoPublisherId;

	protected SmaatoInterstitial(Activity activity) {
		super("smaato", activity);
		loadKeys();
	}

	/**********************************************************************************/

	@Override
	public void destroy() {
		// Only drops the reference, so the next load constructs and configures a fresh instance.
		mInterstitialAd = null;
	}

	@Override
	public void load() {
		// The id check runs before the activity check, so missing ids report an error even without
		// an activity.
		if(mSmaatoPublisherId == 0 || mSmaatoInterstitialKey == 0) {
			if(mManagerListener != null) {
				mManagerListener.onLoadError();
			}
		}else if(mActivity != null) {
			if(mInterstitialAd == null) {
				mInterstitialAd = new Interstitial(mActivity);
				mInterstitialAd.setInterstitialAdListener(this);
				mInterstitialAd.getAdSettings().setPublisherId(mSmaatoPublisherId);
				mInterstitialAd.getAdSettings().setAdspaceId(mSmaatoInterstitialKey);

				// set user-specific targeting
				mInterstitialAd.getUserSettings().setUserGender(LoginUtils.getUserGender().equals("male") ? UserSettings.Gender.MALE : UserSettings.Gender.FEMALE);
			}

			mInterstitialAd.asyncLoadNewBanner();
		}
	}

	@Override
	public void loadKeys() {
		Bundle metadata = MyApplication.getInstance().getMetadataBundle();
		if(metadata != null) {
			// getInt yields 0 for an absent key, which load then treats as not configured.
			mSmaatoPublisherId = metadata.getInt(MyApplication.getInstance().getString(R.string.manifest_key_pub_smaato_interstitial_publisher_id));
			mSmaatoInterstitialKey = metadata.getInt(MyApplication.getInstance().getString(R.string.manifest_key_pub_smaato_interstitial));
		}
	}

	@Override
	public boolean show() {
		if(mInterstitialAd != null) {
			// Returns true whenever an instance exists; the SDK gives no result here, so the view
			// event is always reported.
			mInterstitialAd.show();

			// Analytics
			AnalyticsManager.getInstance().reportEvent("VIEW_ADS"
					, "INTERSTITIAL", "SMAATO", 0);
			return true;
		}
		return false;
	}

	/****************************** SMAATO INTERSTITIAL LISTENER ****************************/

	@Override
	public void onFailedToLoadAd() {
		Log.e("wow", "smaato interstitial failed to load");
		if(mManagerListener != null) {
			mManagerListener.onLoadError();
		}
	}

	@Override
	public void onReadyToShow() {
		Log.e("wow", "smaato interstitial ready to show");
		if(mManagerListener != null) {
			mManagerListener.onLoadSuccess();
		}
	}

	@Override
	public void onWillClose() {
		// Closing counts as a dismissal, which restarts the wrapper's timer.
		if(mManagerListener != null) {
			mManagerListener.onDismiss();
		}
	}

	@Override
	public void onWillOpenLandingPage() {
		Log.e("wow", "smaato interstitial will landing page");
	}

	@Override
	public void onWillShow() {
		Log.e("wow", "smaato interstitial will show");
	}
}
