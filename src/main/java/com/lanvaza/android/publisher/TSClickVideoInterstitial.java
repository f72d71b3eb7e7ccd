/*
 * Preloads a video and the two images named in an ad unit's portrait and landscape HTML, then
 * shows the ad with the cached local copies in place of the remote addresses. requestInterstitial
 * stores the three URLs and starts one preload task per URL. Each task reports back through
 * onFinish, and the loaded event fires once all three have reported. showInterstitial depends on
 * the URLs stored by requestInterstitial, so it must run after it. It rewrites the shared ad unit
 * in place before parceling it to TSClickVideoActivity.
 */
package com.lanvaza.android.publisher;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TSClickVideoInterstitial extends TSInterstitial implements TSAsyncPreloadingTask.LanvaZaAdsAsyncPreloadingTaskListener{

	/**
	 * Counts preload callbacks received since the last request, and is compared against the size
	 * of mFileUrls.
	 */
	private int mNumberOfResourcesTried;
	/**
	 * Holds the media URL, then the portrait image URL, then the landscape image URL; its size of
	 * three is the number of callbacks awaited.
	 */
	private List<String> mFileUrls;
	private String mMediaUrl, mVerticalImageUrl, mHorizontalImageUrl;
	
	/**
	 * Override interstitial load
	 */
	@Override
	public void requestInterstitial() {
		try {
			// Reset here so a repeated request waits for a fresh set of callbacks instead of
			// counting leftovers from the last one.
			mNumberOfResourcesTried = 0;
			mFileUrls = new ArrayList<String>();
			mMediaUrl = mAdInstance.getSingleAdUnit().mediaFileUrl;
			mVerticalImageUrl = TSUtils.getResourceURLFromHtml(mAdInstance.getSingleAdUnit().verticalHtml);
			mHorizontalImageUrl = TSUtils.getResourceURLFromHtml(mAdInstance.getSingleAdUnit().horizontalHtml);
			
			// All three URLs are added even when two are equal, so three tasks run and three
			// callbacks still arrive.
			mFileUrls.add(mMediaUrl);
			mFileUrls.add(mVerticalImageUrl);
			mFileUrls.add(mHorizontalImageUrl);
			
			// Each task gets the ad unit id, so the cache lookups in showInterstitial must use the
			// same id to find the files.
			for (String url : mFileUrls) 
				new TSAsyncPreloadingTask(mContext, this).execute(url, mAdUnitId);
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
			// Replace Vertical Url
			String fileName = TSUtils.getFileNameFromUrl(mVerticalImageUrl);
			// If the portrait image is not cached, its HTML is left pointing at the remote
			// address.
			if(TSCacheManager.checkFileExist(mContext, fileName, mAdUnitId)){
				File interstitialAdCacheFile = TSCacheManager.retrieveData(mContext, fileName, mAdUnitId);
				Uri localFileUri =  Uri.fromFile(interstitialAdCacheFile);
				mAdInstance.getSingleAdUnit().verticalHtml = TSUtils.replaceImageURLWithFilePath(mAdInstance.getSingleAdUnit().verticalHtml,localFileUri.toString());
			}

			// Replace Horizontal Url
			fileName = TSUtils.getFileNameFromUrl(mHorizontalImageUrl);
			if(TSCacheManager.checkFileExist(mContext, fileName, mAdUnitId)){
				File interstitialAdCacheFile = TSCacheManager.retrieveData(mContext, fileName, mAdUnitId);
				Uri localFileUri =  Uri.fromFile(interstitialAdCacheFile);
				mAdInstance.getSingleAdUnit().horizontalHtml = TSUtils.replaceImageURLWithFilePath(mAdInstance.getSingleAdUnit().horizontalHtml,localFileUri.toString());
			}

			// Replace Media file Url
			fileName = TSUtils.getFileNameFromUrl(mMediaUrl);
			if(TSCacheManager.checkFileExist(mContext, fileName, mAdUnitId)){
				File interstitialAdCacheFile = TSCacheManager.retrieveData(mContext, fileName, mAdUnitId);
				Uri localFileUri =  Uri.fromFile(interstitialAdCacheFile);
				// The media URL is replaced outright with the local file URI, unlike the two
				// images, which are substituted inside their HTML.
				mAdInstance.getSingleAdUnit().mediaFileUrl = localFileUri.toString();
			}			
			
			final Intent intent = new Intent(mContext, TSClickVideoActivity.class);
			// The parceled ad unit already carries any local URIs written above.
			intent.putExtra("adUnitParcel",mAdInstance.getSingleAdUnit());
			intent.putExtra("adUnitIdParcel",mAdUnitId);
			// If TSClickVideoActivity is already in the task, it is brought forward rather than
			// stacked again.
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
		try {
			// We finished preloading file
			mNumberOfResourcesTried++;
			// Wait for all files to load because some files are extracted from HTML
			if (mNumberOfResourcesTried == mFileUrls.size()) {
				if (mInterstitialListener != null) {
					mInterstitialListener.onInterstitialLoaded();
				}
			}
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

}
