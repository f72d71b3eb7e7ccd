/*
 * Full-screen activity that shows a custom HTML ad in two WebViews, one for the portrait HTML and
 * one for the landscape HTML. Each WebView sits in its own RelativeLayout with a close button, and
 * the current orientation decides which layout is shown. onCreate reads the ad unit from the
 * intent, then calls loadAd before displayAd, because setupFrame adds the WebViews that loadAd
 * creates. A tapped link pings the click URL and opens a landing page for a result, and closing is
 * blocked until that result returns. closeAd broadcasts a dismiss, destroys both WebViews and
 * finishes the activity, and onPause calls it.
 */
package com.lanvaza.android.publisher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

public class TSCustomHtmlActivity extends Activity {
	private TSAdUnit mAdUnit;
	private WebView mLandscapeView;
	private WebView mPortraitView;
	/**
	 * Makes closeAd do its work at most once, so the dismiss broadcast and the WebView teardown
	 * are never repeated.
	 */
	private boolean mAdBeingClosed = false;
	private Button mPortraitButton;
	private Button mLandscapeButton;
	private String mAdUnitId;
	private RelativeLayout mPortraitLayout;
	private RelativeLayout mLandscapeLayout;
	/**
	 * True while the landing page is open; closeAd returns early, including the call from onPause,
	 * until onActivityResult clears it.
	 */
	private boolean mIsShowingAnotherActivity = false;

	/**
	 * Display Ad
	 */
	private void displayAd() {
		try {
			// The frames must be built before visibility is set and a layout is chosen as content.
			setupFrame();
			setViewConfig();
			setContentWithLayout();
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	/**
	 * Sets layout parameters
	 * 
	 * @return RelativeLayout.LayoutParams
	 */
	static RelativeLayout.LayoutParams getRelativeLayoutParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The four parent-aligned rules stretch the WebView over the whole layout, leaving the
		// close button on top of it.
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		return params;
	}

	/**
	 * Load the ad
	 */
	private void loadAd() {
		try {
			WebViewClient webViewClient = new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					try {
						// The click beacon is sent before the landing page is opened.
						new TSPinger(TSCustomHtmlActivity.this).sendBeacon(mAdUnit.lanvaZaClickUrl);
						Intent intent = TSUtils.getIntentForClick(TSCustomHtmlActivity.this, mAdUnit, url, false, mAdUnitId);
						// Set before starting the landing activity, so the onPause it triggers
						// does not close the ad.
						mIsShowingAnotherActivity = true;
						// Request code 2 is the one onActivityResult checks to clear the flag.
						TSCustomHtmlActivity.this.startActivityForResult(intent, 2);
						// Returning true stops the WebView from navigating; the exception path
						// returns false, which lets the WebView load the URL itself.
						return true;
					} catch (Exception e) {
						TSUtils.printDebugLog("Exception : " + e.toString());
						return false;
					}
				}
			};

		mLandscapeView = TSUtils.createWebView(this);
		mPortraitView = TSUtils.createWebView(this);
		mLandscapeView.setWebViewClient(webViewClient);
		mPortraitView.setWebViewClient(webViewClient);

		// Both orientations load up front, so rotating only changes visibility and never reloads.
		mLandscapeView.loadDataWithBaseURL("", mAdUnit.horizontalHtml,"text/html", "utf-8", "");
		mPortraitView.loadDataWithBaseURL("", mAdUnit.verticalHtml,"text/html", "utf-8", "");
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	/**
	 * Get the close button for this ad
	 */
	@SuppressLint("NewApi")
	private void setCloseButton(final Button closeButton) {
		try {
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
				(int) (mAdUnit.closeButtonAttributes.mWidth * TSUtils.getDensity(this)), (int) (mAdUnit.closeButtonAttributes.mHeight * TSUtils.getDensity(this)));
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		closeButton.setLayoutParams(closeButtonParams);
		TSUtils.setButtonBackground(this, closeButton, 1);

		closeButton.setContentDescription("Close Custom Html");
		// The button stays invisible but in place until the wait time has passed.
		closeButton.setVisibility(View.INVISIBLE);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAd();

			}
		});
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				closeButton.setVisibility(View.VISIBLE);
			}
		}, mAdUnit.closeButtonAttributes.mWaitTime * 1000);
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	/**
	 * Hook up layouts with the view
	 */
	private void setContentWithLayout() {
		try {
			RelativeLayout layout;
	
			// The layout is chosen from the orientation in effect at the time of the call, so this
			// also serves re-layout after rotation.
			if (TSUtils.isOrientationPortrait(this)) {
				layout = mPortraitLayout;
			} else {
				layout = mLandscapeLayout;
			}
	
			// Replaces whatever layout was set before.
			setContentView(layout, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	/**
	 * Set the view config, based on orientation portrait / landscape
	 */
	private void setViewConfig() {
		try {
			if (TSUtils.isOrientationPortrait(this)) {
				mPortraitView.setVisibility(View.VISIBLE);
				mLandscapeView.setVisibility(View.INVISIBLE);
			} else {
				mPortraitView.setVisibility(View.INVISIBLE);
				mLandscapeView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}
	
	/**
	 * Setup the frames to hold the ads
	 */
	private void setupFrame() {
		try {
			mPortraitLayout = new RelativeLayout(this);
			mLandscapeLayout = new RelativeLayout(this);
			mPortraitButton = new Button(this);
			mLandscapeButton = new Button(this);
			
			// Each layout gets its own button, since an Android view can have only one parent.
			setCloseButton(mPortraitButton);
			setCloseButton(mLandscapeButton);

			RelativeLayout.LayoutParams relativeLayoutForPortrait = getRelativeLayoutParams();
			RelativeLayout.LayoutParams relativeLayoutForLandscape = getRelativeLayoutParams();
			
			mPortraitView.setLayoutParams(relativeLayoutForPortrait);
			mPortraitLayout.addView(mPortraitView);
			// Added after the WebView, so the button is drawn above the ad.
			mPortraitLayout.addView(mPortraitButton);

			mLandscapeView.setLayoutParams(relativeLayoutForLandscape);
			mLandscapeLayout.addView(mLandscapeView);
			mLandscapeLayout.addView(mLandscapeButton);
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	/**
	 * Close the Ad and broadcast a dismiss intent
	 */
	void closeAd() {
		try {
			// Skips a repeat close, and any close while the landing page is showing.
			if (mAdBeingClosed || mIsShowingAnotherActivity)
				return;
	
			mAdBeingClosed = true;
			// The dismiss is broadcast before the views are torn down.
			TSUtils.sendActivityDismissIntent(getApplicationContext(), mAdUnitId);
			setResult(RESULT_OK, new Intent());
	
			mLandscapeLayout.removeAllViews();
			mPortraitLayout.removeAllViews();
	
			// Destroyed only after removal from their layouts.
			mLandscapeView.destroy();
			mPortraitView.destroy();
	
			finish();
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	@Override
	/**
	 * Receives result when going to landing page and then returning to
	 * originating activity.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
		// Only the landing page's request code clears the flag; other results leave it as is.
		if (2 == requestCode) {
			mIsShowingAnotherActivity = false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			// Custom HTML has two sets of HTML, One for vertical and other for horizontal
			if (mAdUnit.verticalHtml != mAdUnit.horizontalHtml) {
				setViewConfig();
				setContentWithLayout();
			}
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	/**
	 * Set all necessary variables
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Window features must be requested before any content view is set, which happens
			// later in displayAd.
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			TSUtils.printDebugLog("New Frame Created");
			Intent intent = getIntent();
			// These keys match the extras put by the interstitial classes that launch this
			// activity.
			mAdUnit = intent.getParcelableExtra("adUnitParcel");
			mAdUnitId = intent.getStringExtra("adUnitIdParcel");
			loadAd();
			displayAd();
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen closes the ad, unless the landing page opened by a click is what
		// paused it.
		closeAd();
	}

}
