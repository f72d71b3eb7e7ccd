/*
 * Loads and shows a Facebook InterstitialAd keyed by a value read from the app metadata. The class
 * is its own InterstitialAdListener: load creates the ad once with this as listener and requests
 * an ad. The SDK then calls onError, onAdLoaded or onInterstitialDismissed, which become load
 * error, load success and dismiss calls on the manager listener. show returns the SDK's show
 * result, and destroy releases the SDK object so a later load rebuilds it.
 */
package com.garlano.ituner.ad.interstitials;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.itunerlib.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitial extends InterstitialBase implements InterstitialAdListener {
	
	private static final String TAG = FacebookInterstitial.class.getSimpleName();
	
	private InterstitialAd mInterstitialAdView;
	private String mFacebookInterstitialsKey;	
	
	protected FacebookInterstitial(Activity activity) {
		super("facebook", activity);
		loadKeys();
	}

	@Override
	public void destroy() {
		// The SDK object is destroyed before the reference is cleared; the null check covers
		// destroy being called before any load.
		if (mInterstitialAdView != null)
			mInterstitialAdView.destroy();

		mInterstitialAdView = null;
	}

	@Override
	public void load() {		
		// Without a key the manager is told of a load error straight away; without an activity
		// load just returns.
		if (mFacebookInterstitialsKey == null || mFacebookInterstitialsKey.isEmpty()) {
			if (mManagerListener != null)
				mManagerListener.onLoadError();
			return;
		}
		
		if (mActivity == null) {
			return;
		}
		
		// The ad is constructed and wired to this listener once, then reused for later loadAd
		// calls.
		if (mInterstitialAdView == null) {

            mInterstitialAdView = new InterstitialAd(mActivity, mFacebookInterstitialsKey);
            mInterstitialAdView.setAdListener(this);
        }

        mInterstitialAdView.loadAd();
	}

	@Override
	public void loadKeys() {
		Bundle bundle = MyApplication.getInstance().getMetadataBundle();
		
		if (bundle != null) {
			mFacebookInterstitialsKey = bundle.getString(MyApplication.getInstance().getString(R.string.manifest_key_pub_facebook_interstitial));
		}
	}

	@Override
	public boolean show() {

		if (mInterstitialAdView != null) {

			boolean success = mInterstitialAdView.show();
			// Analytics counts a view only when the SDK reports that the ad was shown.
			if (success)
				AnalyticsManager.getInstance().reportEvent("VIEW_ADS", "INTERSTITIAL", "FACEBOOK", 0);
			return success;
		} else {

			return false;
		}
	}

    /*
     **********************************************************************
     *                AdListener implementation
     **********************************************************************
     */

    // Interstitial Ad Listener implementation
    @Override
    public void onError(Ad ad, AdError error) {
        Log.e(TAG, "Facebook ad interstitial error: " + error.getErrorMessage());

        if (mManagerListener != null)
            mManagerListener.onLoadError();

    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.e(TAG, "Facebook ad interstitial loaded");

        if (mManagerListener != null)
            mManagerListener.onLoadSuccess();

    }

    /**
     * Clicks are not forwarded to the manager.
     */
    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.e(TAG, "Facebook ad interstitial showing");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Log.e(TAG, "Facebook ad interstitial dismissed");

        if (mManagerListener != null)
            mManagerListener.onDismiss();
    }
}
