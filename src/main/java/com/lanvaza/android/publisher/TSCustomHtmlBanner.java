package com.lanvaza.android.publisher;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Banner that renders the ad's vertical HTML in a single WebView.
 */
public class TSCustomHtmlBanner extends TSBanner {

	private WebView mAdView;
	private boolean mFailed;

	@Override
	/**
	 * Override banner call which gets called once TSBanner gets size from AdInstance and then processes it
	 */
	protected void requestBannerWithSize(Context context, TSAdSize adSize) {
		
		try {
			//Initialize the context
			mContext = context;
			
			mAdView = TSUtils.createWebView(context);
	
			// Client controls all responses to a click
			mAdView.setWebViewClient(new WebViewClient() {
	
				@Override
				public void onPageFinished(WebView webview, String url) {
					try {
						// A page that reported an error is not reported as loaded afterwards.
						if (mBannerListener != null && !mFailed) {
							// The WebView itself is handed to the listener as the banner view.
							mBannerListener.onBannerLoaded(webview);
						}
					} catch (Exception e) {
						TSUtils.printDebugLog("Exception : " + e.toString());
					}
				}
	
				@Override
				public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
					try {
						// Any load error is reported to the listener as UNSPECIFIED.
						TSUtils.printDebugLog("~!!!! " + description + ", " + failingUrl);
						//Call onBannerFailedToLoad for Error occurred in this case
						mFailed = true;
						mBannerListener.onBannerFailedToLoad(TSErrorCode.UNSPECIFIED);
					} catch (Exception e) {
						TSUtils.printDebugLog("Exception : " + e.toString());
					}
				}
	
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					try {
						TSPinger tspinger = new TSPinger(mContext);
						// The beacon is sent before the expand callback and before the click
						// activity opens.
						tspinger.sendBeacon(mAdInstance.getSingleAdUnit().lanvaZaClickUrl);
			
						if (mBannerListener != null) {
							mBannerListener.onBannerExpanded();
						}
			
						// Load URL in alternate activity 
						Intent intent = TSUtils.getIntentForClick(mContext, mAdInstance.getSingleAdUnit(), url, true, mAdUnitId);
	
						mContext.startActivity(intent);
						// Returning true stops the WebView from navigating itself, because the
						// click opens in another activity.
						return true;
					} catch (Exception e) {
						TSUtils.printDebugLog("Exception : " + e.toString());
						// On failure, returning false lets the WebView load the URL itself.
						return false;
					}
				}
			});
	
			// Only the vertical HTML is used, whatever the device orientation.
			mAdView.loadDataWithBaseURL("", mAdInstance.getSingleAdUnit().verticalHtml,"text/html", "utf-8", "");
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
			
	}
}
