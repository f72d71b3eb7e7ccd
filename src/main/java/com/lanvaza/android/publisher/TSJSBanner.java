package com.lanvaza.android.publisher;

import static com.lanvaza.android.publisher.TSUtils.createWebView;
import static com.lanvaza.android.publisher.TSUtils.getIntentForClick;
import static com.lanvaza.android.publisher.TSUtils.printDebugLog;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TSJSBanner extends TSBanner {
	
	private WebView mAdView;
	
	@Override
	protected void requestBannerWithSize(Context context, TSAdSize adSize) {
		
		try {
			mContext = context;
			mAdView = createWebView(context);
			mAdView.setWebViewClient(new WebViewClient() {
				/*
				 * (non-Javadoc)
				 * @see android.webkit.WebViewClient#onReceivedError	
				 * (android.webkit.WebView, int, java.lang.String, java.lang.String)
				 */
				@Override
				public void onReceivedError(WebView view, int errorCode, 
						String description, String failingUrl) {
					// An error on the finishLoad signal URL is ignored, so a load that signalled
					// success is not also reported as failed. Any other load error is reported as
					// UNSPECIFIED.
					if(failingUrl.contains("ts://finishLoad")) {
						return;
					}
					printDebugLog("~!!!! "+description+", "+failingUrl);
					if(mBannerListener!=null) {
						mBannerListener.onBannerFailedToLoad(TSErrorCode.UNSPECIFIED);
					}
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					try {
						if(url.contains("ts://finishLoad")) {
							if(mBannerListener!=null) {
								mBannerListener.onBannerLoaded(view);
								return true;
							}
							// True is returned even without a listener, so the WebView does not
							// try to open the signal URL itself.
							return true;
						}else if(url.contains("ts://failLoad")) {
							if (mBannerListener==null) return true;
							mBannerListener.onBannerFailedToLoad(TSErrorCode.EXTERNAL_AD_NETWORK_FAIL);
							return true;
						} else {
							if(mBannerListener!=null) { 
								mBannerListener.onBannerExpanded();
							}
							Intent intent = getIntentForClick(mContext, 
									mAdInstance.getSingleAdUnit(), url, true, mAdUnitId);
							mContext.startActivity(intent);
							return true;
						}
						
					} catch (Exception e) {
						printDebugLog("Exception : "+e.toString());
					}
					
					// After an exception false is returned, and the WebView loads the URL itself.
					return false;
				}
			});
			
			mAdView.loadDataWithBaseURL("", mAdInstance.getSingleAdUnit().verticalHtml, "text/html", 
					"utf-8", "");
		} catch(Exception e) {
			printDebugLog("Exception : "+e.toString());
		}
	}
}
