/*
 * Preloads the one image referenced by the ad unit's portrait HTML, then, when shown, points both
 * the portrait and the landscape HTML at the cached copy and launches TSCustomHtmlActivity. The
 * single preload callback fires onInterstitialLoaded. showInterstitial reads mImageUrl, so it
 * depends on requestInterstitial having run first.
 */
package com.lanvaza.android.publisher;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

class TSCustomHtmlInterstitial extends TSInterstitial implements TSAsyncPreloadingTask.LanvaZaAdsAsyncPreloadingTaskListener {
	private String mImageUrl;

	/**
	 * Override interstitial load
	 */
	@Override
	public void requestInterstitial() {
		try {
			// Only the portrait HTML is parsed, and the URL found there is used for both
			// orientations.
			mImageUrl = TSUtils.getResourceURLFromHtml(mAdInstance.getSingleAdUnit().verticalHtml);
			new TSAsyncPreloadingTask(mContext, this).execute(mImageUrl, mAdUnitId);
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}
	
	/**
	 * Override interstitial show
	 */
	@Override
	public void showInterstitial() {

		try {
			String fileName = TSUtils.getFileNameFromUrl(mImageUrl);
			// Without a cached file, both HTML strings keep their remote image address.
			if(TSCacheManager.checkFileExist(mContext, fileName, mAdUnitId)){
				File interstitialAdCacheFile = TSCacheManager.retrieveData(mContext, fileName, mAdUnitId);
				Uri localFileUri =  Uri.fromFile(interstitialAdCacheFile);
				mAdInstance.getSingleAdUnit().verticalHtml = TSUtils.replaceImageURLWithFilePath(mAdInstance.getSingleAdUnit().verticalHtml,localFileUri.toString());
				// The same local URI is substituted into the landscape HTML.
				mAdInstance.getSingleAdUnit().horizontalHtml = TSUtils.replaceImageURLWithFilePath(mAdInstance.getSingleAdUnit().horizontalHtml,localFileUri.toString());
			}
			
			final Intent intent = new Intent(mContext, TSCustomHtmlActivity.class);
			// These keys are read back by TSCustomHtmlActivity.onCreate.
			intent.putExtra("adUnitParcel",mAdInstance.getSingleAdUnit());
			intent.putExtra("adUnitIdParcel",mAdUnitId);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
			
			mContext.startActivity(intent);
			
			// Listeners hear "shown" once the activity is started, and not if starting it throws.
			if (mInterstitialListener != null)
			 	mInterstitialListener.onInterstitialShown();
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	/**
	 * Interface implementation. Once file is pre-loaded, this method
	 * will be called.
	 */
	@Override
	public void onFinish(String url) {
		// We finished preloading files
		if (mInterstitialListener != null) 
			mInterstitialListener.onInterstitialLoaded();
	}
}
