/*
 * Shows a Smaato banner inside the container supplied to BannerBase. The constructor reads the
 * publisher and adspace ids from the app metadata. load builds or reuses a BannerView and starts
 * an asynchronous request. The SDK answers through onReceiveAd, which passes success or error to
 * the manager listener, and show adds the banner to the container at a density-scaled height. show
 * uses mBanner and mActivity as they are, so it is meant to follow a successful load.
 */
package com.garlano.ituner.ad.banners;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.IManagerListener;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.itunerlib.R;
import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.exception.AdReceiveFailed;

public class SmaatoBanner extends BannerBase implements AdListenerInterface {

	/**
	 * Heights are in dp and are converted to pixels in show; tablets get the taller height,
	 * matching the LEADERBOARD size that load requests for them.
	 */
	private static final int DEFAULT_BANNER_HEIGHT = 50;
	private static final int TABLET_BANNER_HEIGHT = 90;

	BannerView mBanner;
	private int mSmaatoBannerKey;
	private int mSmaatoPublisherId;

	protected SmaatoBanner(Activity activity, ViewGroup container,
			IManagerListener listener) {
		super("smaato", activity, container, listener);
		loadKeys();
	}

	@Override
	public void destroy() {
		Log.e("wow", "facebook banner destroyed!");
	}

	@Override
	public void load() {

		// Both ids default to 0 when missing from the metadata, so 0 means unconfigured and is
		// reported as a load error at once.
		if (mSmaatoPublisherId == 0 || mSmaatoBannerKey == 0) {

			if (mManagerListener != null)
				mManagerListener.onLoadError();

			return;
		}

		// A missing activity or container returns without notifying the listener.
		if (mActivity == null || mContainer == null) {
			return;
		}

		clearContainer();

		// The BannerView is built once and reused across loads; onReceiveAd clears it after an
		// error so the next load starts fresh.
		if (mBanner == null) {

			mBanner = new BannerView(mActivity);
			mBanner.addAdListener(this);
			mBanner.getAdSettings().setPublisherId(mSmaatoPublisherId);
			mBanner.getAdSettings().setAdspaceId(mSmaatoBannerKey);
			mBanner.getAdSettings().setAdDimension(
					MyApplication.getInstance().isTablet() ? AdDimension.LEADERBOARD : AdDimension.DEFAULT);
		}

		mBanner.asyncLoadNewBanner();
	}

	@Override
	public void loadKeys() {
		Bundle bundle = MyApplication.getInstance().getMetadataBundle();

		if (bundle != null) {
			mSmaatoPublisherId = bundle.getInt(MyApplication.getInstance().getString(R.string.manifest_key_pub_smaato_banner_publisher_id), 0);
			mSmaatoBannerKey = bundle.getInt(MyApplication.getInstance().getString(R.string.manifest_key_pub_smaato_banner), 0);
		}
	}

	@Override
	public void onReceiveAd(AdDownloaderInterface adDownloader,
			ReceivedBannerInterface receivedBanner) throws AdReceiveFailed {

		if (receivedBanner.getStatus() == BannerStatus.ERROR) {
			Log.e("wow", "Smaato banner error!");

			if (mManagerListener != null)
				mManagerListener.onLoadError();

			// Dropping the view makes the next load build a new BannerView with fresh settings.
			mBanner = null;
		} else {
			Log.e("wow", "Smaato banner fully loaded!");

			if (mManagerListener != null)
				mManagerListener.onLoadSuccess();
		}
	}

	@Override
	public void show() {
		clearContainer();

		int height = MyApplication.getInstance().isTablet() ? TABLET_BANNER_HEIGHT
				: DEFAULT_BANNER_HEIGHT;

		// Scales dp by the screen density, so 50 dp at density 2.0 gives 100 px and 90 dp at
		// density 1.5 gives 135 px.
		height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				height,
				mActivity.getResources().getDisplayMetrics());

		mContainer.addView(mBanner, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, height));

		AnalyticsManager.getInstance().reportEvent("VIEW_ADS", "BANNER", "SMAATO", 0);
	}
}
