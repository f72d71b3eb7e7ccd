/*
 * Loads and shows a Tappx banner, which arrives as a PublisherAdView. load passes the container id
 * and any previous view to TAPPXAdBanner and keeps the view it returns. Load results reach the
 * manager listener through mAdListener, show moves that view into the container, and destroy
 * releases it.
 */
package com.garlano.ituner.ad.banners;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.IManagerListener;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.itunerlib.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tappx.TAPPXAdBanner;

public class TappxBanner extends BannerBase {

	private PublisherAdView mBannerView;
	private String mTappxKey;

	/**
	 * Turns SDK load outcomes into manager listener calls; while no manager listener is set,
	 * events are only logged.
	 */
	private AdListener mAdListener = new AdListener() {

		@Override
		public void onAdFailedToLoad(int errorCode) {

			Log.e(getClass().getName(), "TAPPX ad banner error: " + errorCode);

			if (mManagerListener != null)
				mManagerListener.onLoadError();
		}

		@Override
		public void onAdLoaded() {
			Log.e(getClass().getName(), "TAPPX banner loaded");
			if (mManagerListener != null)
				mManagerListener.onLoadSuccess();
		}
	};

	protected TappxBanner(Activity activity, ViewGroup container,
                          IManagerListener listener) {
		super("tappx", activity, container, listener);
		loadKeys();
	}

	@Override
	public void destroy() {
		super.destroy();

		if (mBannerView != null) {
			mBannerView.destroy();
			mBannerView = null;
		}
	}

	@Override
	public void load() {
		if (mTappxKey == null || mTappxKey.isEmpty()) {
			if (mManagerListener != null)
				mManagerListener.onLoadError();
			return;
		}

		if (mActivity == null || mContainer == null) {
			return;
		}

		// The current view, null on the first call, is passed in and replaced by whatever the SDK
		// returns.
		mBannerView = TAPPXAdBanner.ConfigureAndShowInLinearLayout(mActivity,
				mContainer.getId(), mBannerView, mTappxKey, 0, false,
				mAdListener);
	}

	@Override
	public void loadKeys() {
		Bundle bundle = MyApplication.getInstance().getMetadataBundle();

		if (bundle != null) {
			mTappxKey = bundle.getString(MyApplication.getInstance().getString(R.string.manifest_key_pub_tappx));
		}
	}

	@Override
	public void show() {
		// Does nothing until load has produced a view, so calling show before load is harmless.
		if (mContainer == null || mBannerView == null) {
			return;
		}

		clearContainer();
		mContainer.addView(mBannerView);

		AnalyticsManager.getInstance().reportEvent("VIEW_ADS", "BANNER", "TAPPX", 0);
	}
}
