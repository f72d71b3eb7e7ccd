/*
 * Shows a full-screen ad whose HTML arrives in the launching Intent, with one WebView per
 * orientation. onCreate reads the ad unit, then loadAd builds both WebViews and their shared click
 * handler, and displayAd builds the layouts, sets visibility and sets the content view.
 * onConfigurationChanged repeats those last two steps. Link taps send a beacon and open another
 * activity. closeAd runs from the close button or onPause and dismisses at most once, and not
 * while that other activity is open. Most steps catch exceptions and only log them.
 */
package com.lanvaza.android.publisher;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

public class TSClickVideoActivity extends Activity {

	private RelativeLayout mPortraitLayout, mLandscapeLayout;
	private WebView mPortraitView, mLandscapeView;
	private Button mPortraitButton, mLandscapeButton;
	private TSAdUnit mAdUnit;
	private String mAdUnitId;

	/**
	 * True while the click target opened by startActivityForResult is showing; closeAd does
	 * nothing then, so the onPause caused by leaving for it does not finish this activity.
	 */
	private boolean mIsShowingAnotherActivity = false;
	/**
	 * Makes closeAd run its body at most once, e.g. when the close button is tapped and onPause
	 * follows during finish.
	 */
	private boolean mAdBeingClosed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// requestFeature must come before setContentView, which only happens later through
			// displayAd.
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			TSUtils.printDebugLog("New Frame Created");
			Intent intent = getIntent();
			mAdUnit = intent.getParcelableExtra("adUnitParcel");
			mAdUnitId = intent.getStringExtra("adUnitIdParcel");
			// Must precede displayAd, because setupFrame places the WebViews that loadAd creates
			// into the layouts.
			loadAd();
			displayAd();
		}
		catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Also fires when a click opens another activity; the flag set in the click handler keeps
		// closeAd from finishing then.
		closeAd();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			// Compares references: when both fields hold the same String object nothing is redone;
			// otherwise the visible view and the content layout are chosen again for the new
			// orientation.
			if (mAdUnit.verticalHtml != mAdUnit.horizontalHtml) {
				setViewConfig();
				setContentWithLayout();
			}
		}
		catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	private void loadAd() {
		try {
			WebViewClient webViewClient = new WebViewClient() {
				// Shared by both WebViews. Returning true stops the WebView from loading the url
				// itself; the false on failure lets it load the url in place.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					try {
						TSPinger pinger = new TSPinger(TSClickVideoActivity.this);
						pinger.sendBeacon(mAdUnit.lanvaZaClickUrl);

						Intent intent = TSUtils.getIntentForClick(TSClickVideoActivity.this, mAdUnit, url, false, mAdUnitId);
						mIsShowingAnotherActivity = true;
						// Request code 2 is matched in onActivityResult to clear
						// mIsShowingAnotherActivity.
						startActivityForResult(intent, 2);
						return true;
					}
					catch (Exception e) {
						// Nothing was opened, so the ad may be closed again.
						mIsShowingAnotherActivity = false;
						TSUtils.printDebugLog("Exception : " + e.toString());
						return false;
					}
				}
			};

			//set up views
			mLandscapeView = TSUtils.createWebView(this);
			mPortraitView = TSUtils.createWebView(this);

			mLandscapeView.setWebViewClient(webViewClient);
			mPortraitView.setWebViewClient(webViewClient);

			//set content & attributes of views

			mLandscapeView.loadDataWithBaseURL("", mAdUnit.horizontalHtml, "text/html", "utf-8", "");
			mPortraitView.loadDataWithBaseURL("", mAdUnit.verticalHtml, "text/html", "utf-8", "");
		}
		catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	private void setContentWithLayout() {
		try {
			RelativeLayout layout;
			// Each orientation has its own layout holding its own WebView and close button, so
			// switching means swapping the whole content view.
			if (TSUtils.isOrientationPortrait(this)) {
				layout = mPortraitLayout;
			}
			else {
				layout = mLandscapeLayout;
			}
			setContentView(layout, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
		catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	private void setViewConfig() {
		try {
			// Each view sits in a separate layout, but the visibility is still set for both so the
			// shown layout's view is visible.
			if (TSUtils.isOrientationPortrait(this)) {
				mPortraitView.setVisibility(View.VISIBLE);
				mLandscapeView.setVisibility(View.INVISIBLE);
			}
			else {
				mPortraitView.setVisibility(View.INVISIBLE);
				mLandscapeView.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	private void setupFrame() {
		try {
			//set up layouts
			mPortraitLayout = new RelativeLayout(this);
			mLandscapeLayout = new RelativeLayout(this);

			mPortraitButton = new Button(this);
			mLandscapeButton = new Button(this);

			// Each layout needs its own button, since one View can have only one parent.
			setCloseButton(mPortraitButton);
			setCloseButton(mLandscapeButton);

			LayoutParams portraitParams = getRelativeLayoutParams();
			LayoutParams landscapeParams = getRelativeLayoutParams();

			mPortraitView.setLayoutParams(portraitParams);
			mPortraitLayout.addView(mPortraitView);
			mPortraitLayout.addView(mPortraitButton);

			mLandscapeView.setLayoutParams(landscapeParams);
			mLandscapeLayout.addView(mLandscapeView);
			mLandscapeLayout.addView(mLandscapeButton);
		}
		catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	private void setCloseButton(final Button closeButton) {
		try {
			// Size is given in density-independent units and scaled to pixels, e.g. 30 x 30 at
			// density 2.0 gives 60 x 60, with the cast truncating fractions.
			LayoutParams closeButtonParams = new RelativeLayout.LayoutParams((int) (mAdUnit.closeButtonAttributes.mWidth * TSUtils.getDensity(this)), (int) (mAdUnit.closeButtonAttributes.mHeight * TSUtils.getDensity(this)));

			closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			closeButton.setLayoutParams(closeButtonParams);

			TSUtils.setButtonBackground(this, closeButton, 1);
			closeButton.setContentDescription("Close Click Video");
			// Stays hidden until the delayed Runnable below shows it.
			closeButton.setVisibility(View.INVISIBLE);
			closeButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					closeAd();
				}
			});

			(new Handler()).postDelayed(new Runnable() {

				public void run() {
					closeButton.setVisibility(View.VISIBLE);
				}
			}, mAdUnit.closeButtonAttributes.mWaitTime * 1000);
		}
		catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	private void displayAd() {
		try {
			setupFrame();
			setViewConfig();
			setContentWithLayout();
		}
		catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	static RelativeLayout.LayoutParams getRelativeLayoutParams() {
		// FILL_PARENT plus all four parent-edge rules makes the WebView cover the layout. The
		// button is added after it, so it draws on top.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		return params;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		//once the click activity has returned, the ad may be closed again
		if (2 == requestCode) {
			mIsShowingAnotherActivity = false;
		}
	}

	void closeAd() {
		try {
			// Both guards must pass: the ad is not already closing and no click activity is open.
			if (!mAdBeingClosed && !mIsShowingAnotherActivity) {

				mAdBeingClosed = true;
				TSUtils.sendActivityDismissIntent(getApplicationContext(), mAdUnitId);
				setResult(RESULT_OK, new Intent());
				// Views are detached from their layouts before the WebViews are destroyed.
				mLandscapeLayout.removeAllViews();
				mPortraitLayout.removeAllViews();

				mLandscapeView.destroy();
				mPortraitView.destroy();
				finish();
			}
		}
		catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}
}
