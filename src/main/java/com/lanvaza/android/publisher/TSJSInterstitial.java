package com.lanvaza.android.publisher;

import static com.lanvaza.android.publisher.TSUtils.printDebugLog;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads the creative ahead of time into one static WebView that TSJSActivity picks up and clears
 * when it closes. A second requestInterstitial replaces the first's WebView.
 */
public class TSJSInterstitial extends TSInterstitial {
	
	static WebView preRenderedWebView;
	
	static WebView getPreRenderedWebView() {
		return preRenderedWebView;
	}

	@Override
	public void requestInterstitial() {
		
		try {
			preRenderedWebView = TSUtils.createWebView(mContext);
			preRenderedWebView.setWebViewClient(new WebViewClient() {
				/*
				 * (non-Javadoc)
				 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading	
				 * (android.webkit.WebView, java.lang.String)
				 */
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					try {
						if(url.contains("ts://finishLoad")){
							if(mInterstitialListener!=null) {
								mInterstitialListener.onInterstitialLoaded();
								return true;
							}
							return true;
						}else if(url.contains("ts://failLoad")){
							if (mInterstitialListener==null) return true;
							mInterstitialListener.onInterstitialFailedToLoad(TSErrorCode.EXTERNAL_AD_NETWORK_FAIL);
							return true;
						}
						
					} catch (Exception e) {
						printDebugLog("Exception : "+e.toString());
					}
					// Other URLs load inside the WebView during pre-render. Once shown,
					// TSJSActivity's client treats them as clicks.
					return false;
				}
			});
			
			preRenderedWebView.loadDataWithBaseURL("", mAdInstance.getSingleAdUnit().verticalHtml, "text/html", 
					"utf-8", "");
		} catch(Exception e) {
			printDebugLog("Exception : "+e.toString());
		}
	}

	@Override
	public void showInterstitial() {
		
		try {
			Intent intent = new Intent(mContext, TSJSActivity.class);
			intent.putExtra("adUnitParcel", mAdInstance.getSingleAdUnit());
			intent.putExtra("adUnitIdParcel", mAdUnitId);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mContext.startActivity(intent);
			// onInterstitialShown fires once startActivity has returned, not after the activity
			// appears, and not if startActivity throws.
			if(mInterstitialListener!=null)
				mInterstitialListener.onInterstitialShown();
		} catch(Exception e) {
			printDebugLog("Exception : "+e.toString());
		}
	}
}
