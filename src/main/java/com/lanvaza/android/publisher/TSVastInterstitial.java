package com.lanvaza.android.publisher;

import android.content.Intent;
import android.net.Uri;

/**
 * LanvaZaAds' VAST interstitial class
 */
public class TSVastInterstitial extends TSInterstitial implements
		TSAsyncPreloadingTask.LanvaZaAdsAsyncPreloadingTaskListener {

	private String mMediaUrl;

	/**
	 * Called after the preloading task has finished; notifies the
	 * interstitial listener that the ad is loaded.
	 */
	@Override
	public void onFinish(String fileUrl) {
		if (mInterstitialListener != null) {
			mInterstitialListener.onInterstitialLoaded();
		}
	}

	@Override
	public void requestInterstitial() {
		try {
			// The URL is kept so showInterstitial can find the cached file. Exceptions are only
			// logged, so the listener gets no callback.
			mMediaUrl = mAdInstance.getSingleAdUnit().mediaFileUrl;
			new TSAsyncPreloadingTask(mContext, this).execute(mMediaUrl,
					mAdUnitId);
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}

	}

	@Override
	public void showInterstitial() {
		try {
			String mediaFileName = TSUtils.getFileNameFromUrl(mMediaUrl);
			// use the cached media file if it exists
			if (TSCacheManager.checkFileExist(mContext, mediaFileName,
					mAdUnitId)) {
				Uri media = Uri.fromFile(TSCacheManager.retrieveData(mContext,
						mediaFileName, mAdUnitId));
				mAdInstance.getSingleAdUnit().mediaFileUrl = media.toString();
			}

			Intent tSVastIntent = new Intent(mContext, TSVastActivity.class);

			tSVastIntent.putExtra("adUnitParcel", mAdInstance.getSingleAdUnit());
			tSVastIntent.putExtra("adUnitIdParcel", mAdUnitId);
			// Brings an existing TSVastActivity to the front instead of stacking a new instance.
			tSVastIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			mContext.startActivity(tSVastIntent);
			// The shown callback fires after startActivity, and not if it throws.
			if (mInterstitialListener != null) {
				mInterstitialListener.onInterstitialShown();
			}
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}

	}

}
