/*
 * Presents an interstitial full screen in the WebView that TSJSInterstitial rendered ahead of
 * time, with a close button that appears only after a configured delay. Every navigation inside
 * the ad counts as a click: a beacon is sent and the click intent is started for result with
 * request code 2. While that activity is open, mIsShowingAnotherActivity stops the pause it causes
 * from closing the ad. closeAd is the single exit path, reached from the close button and from
 * onPause, and mAdBeingClosed lets it run only once.
 */
package com.lanvaza.android.publisher;

import static com.lanvaza.android.publisher.TSCustomHtmlActivity.getRelativeLayoutParams;
import static com.lanvaza.android.publisher.TSUtils.getDensity;
import static com.lanvaza.android.publisher.TSUtils.getIntentForClick;
import static com.lanvaza.android.publisher.TSUtils.printDebugLog;
import static com.lanvaza.android.publisher.TSUtils.sendActivityDismissIntent;
import static com.lanvaza.android.publisher.TSUtils.setButtonBackground;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

public class TSJSActivity extends Activity {

	private TSAdUnit mAdUnit;
	private WebView mWebView;
	private String mAdUnitId;
	private RelativeLayout mLayout;
	private Button mCloseButton;
	/**
	 * Sizes the close button from the ad unit's attributes, scaled by screen density, pins it to
	 * the top right, hides it and schedules it to appear after mWaitTime seconds. A 30 by 30
	 * button at density 2.0 becomes 60 by 60 pixels, and a wait time of 5 becomes a 5000 ms delay.
	 * The Handler is bound to the thread that creates it, which is the main thread when this runs
	 * from onCreate.
	 */
	@SuppressLint("NewApi")
	private void setCloseButton(final Button closeButton) {
		
		try {
			RelativeLayout.LayoutParams closeButtonLayout = new RelativeLayout.LayoutParams((int) (mAdUnit.closeButtonAttributes.mWidth * 
					getDensity(this)), (int) (mAdUnit.closeButtonAttributes.mHeight * 
							getDensity(this)));

			closeButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			closeButton.setLayoutParams(closeButtonLayout);

			setButtonBackground(this, closeButton, 1);

			closeButton.setContentDescription("Close Js");
			closeButton.setVisibility(View.INVISIBLE);
			closeButton.setOnClickListener(new OnClickListener() {
				/*
				 * (non-Javadoc)
				 * @see android.view.View.OnClickListener#onClick(android.view.View)
				 */
				@Override
				public void onClick(View view) {
					closeAd();
				}
			});

			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					closeButton.setVisibility(View.VISIBLE);
				}
			}, mAdUnit.closeButtonAttributes.mWaitTime * 1000);
			
		} catch(Exception e) {
			printDebugLog("Exception : "+e.toString());
		}
	}

	/**
	 * mAdBeingClosed lets closeAd run at most once. mIsShowingAnotherActivity is true while a
	 * click's activity is open, so that the pause this causes does not close the ad.
	 */
	private boolean mAdBeingClosed = false;
	private boolean mIsShowingAnotherActivity = false;

	/**
	 * Must run after mWebView is set, because it adds that WebView to the new layout. The close
	 * button is added after the WebView so it is drawn on top.
	 */
	private void setupFrame() {
		
		try {
			mLayout = new RelativeLayout(this);
			mCloseButton = new Button(this);
			setCloseButton(mCloseButton);
			RelativeLayout.LayoutParams relativeLayoutParams = getRelativeLayoutParams();
			mWebView.setLayoutParams(relativeLayoutParams);
			mLayout.addView(mWebView);
			mLayout.addView(mCloseButton);
			setContentView(mLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		} catch(Exception e) {
			printDebugLog("Exception : "+e.toString());
		}
	}

	void closeAd() {
		
		try {
			if(!mAdBeingClosed && !mIsShowingAnotherActivity) {
				mAdBeingClosed = true;
				// The page is told about the close before the WebView is removed and destroyed.
				mWebView.loadUrl("javascript:webviewDidClose();");
				sendActivityDismissIntent(getApplicationContext(), mAdUnitId);
				setResult(RESULT_OK, new Intent());
				// The WebView is removed from its parent before destroy is called on it.
				mLayout.removeView(mWebView);
				mWebView.destroy();
				// The destroyed WebView is let go, unless another request has pre-rendered a new one.
				if(TSJSInterstitial.preRenderedWebView == mWebView) TSJSInterstitial.preRenderedWebView = null;
				finish();
			}
		} catch(Exception e) {
			printDebugLog("Exception : "+e.toString());
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, 
			Intent data) {
		
		// Request code 2 comes from the click launch in the WebView client. Once that activity
		// returns, closing is allowed again.
		if(2 == requestCode) {
			mIsShowingAnotherActivity = false;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		try {
			super.onCreate(savedInstanceState);
			// requestFeature has to come before setContentView, which setupFrame calls later.
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			Intent intent = getIntent();
			mAdUnit = intent.getParcelableExtra("adUnitParcel");
			mAdUnitId = intent.getStringExtra("adUnitIdParcel");
			// This is null if no request has pre-rendered a WebView since the last close. Then the
			// ad is dismissed and the activity finishes at once.
			mWebView = TSJSInterstitial.getPreRenderedWebView();
			if(mWebView == null) {
				mAdBeingClosed = true;
				sendActivityDismissIntent(getApplicationContext(), mAdUnitId);
				finish();
				return;
			}
			mWebView.setWebViewClient(new WebViewClient() {
				/*
				 * (non-Javadoc)
				 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(
				 * android.webkit.WebView, java.lang.String)
				 */
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					try {
						// Every navigation the creative attempts is treated as a click: the click
						// beacon is pinged, then the URL opens through the click intent.
						new TSPinger(TSJSActivity.this).sendBeacon(mAdUnit.lanvaZaClickUrl);
						Intent intent = getIntentForClick(TSJSActivity.this, mAdUnit, url, false, 
								mAdUnitId);
						// Set before the activity starts, because the pause that follows would
						// otherwise close the ad through onPause.
						mIsShowingAnotherActivity = true;
						startActivityForResult(intent, 2);
						return true;
					} catch(Exception e) {
						printDebugLog("Exception : "+e.toString());
					}
					
					// After an exception false is returned, and the WebView loads the URL itself.
					return false;
				}
			});
			
			// The page is told it is on screen before the WebView is put into this activity's
			// layout.
			mWebView.loadUrl("javascript:webviewDidAppear();");
			setupFrame();
		} catch(Exception e) {
			printDebugLog("Exception : "+e.toString());
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// Leaving the activity closes the ad unless a click's activity is showing. If the close
		// has already run, closeAd does nothing.
		super.onPause();
		closeAd();
	}
}
