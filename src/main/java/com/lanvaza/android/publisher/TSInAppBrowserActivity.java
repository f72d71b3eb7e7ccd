/*
 * Shows a URL in an in-app browser. onCreate reads the URL, ad unit id and dismiss flag from the
 * launching intent, builds the view tree in code, then configures and loads the WebView and wires
 * up the toolbar buttons. Store links matched by PLAY_STORE_PREFIXES are handed to another
 * activity with request code 1, both for the first URL and for later navigations, and returning
 * from that activity closes this one. The toolbar icons and window title follow the WebView's
 * history and load progress through its client callbacks. Closing goes through finish, which can
 * announce the dismissal with a local broadcast.
 */
package com.lanvaza.android.publisher;

import static com.lanvaza.android.publisher.TSUtils.isCallable;
import static com.lanvaza.android.publisher.TSUtils.printDebugLog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TSInAppBrowserActivity extends Activity {

	/**
	 * One matching prefix is enough, so the set's iteration order does not matter. Matching is a
	 * plain prefix test on the raw URL, so the URL's case and leading characters must already fit
	 * these entries.
	 */
	private static final Set<String> PLAY_STORE_PREFIXES = new HashSet<String>(Arrays.asList(
			"market://",
			"http://play.google.com/",
			"https://play.google.com/",
			"http://market.android.com",
			"https://market.android.com"));
	/**
	 * View id given to the toolbar so the WebView can be placed above it with a RelativeLayout
	 * ABOVE rule. It only has to differ from the other ids in this activity's view tree.
	 */
	private static final int           INNER_LAYOUT_ID   = 1;

	private WebView                 mWebView;
	private ImageButton             mBackButton;
	private ImageButton             mForwardButton;
	private ImageButton             mRefreshButton;
	private ImageButton             mCloseButton;    
	/**
	 * Read from the intent and true when the extra is missing; decides whether finish sends the
	 * dismiss broadcast.
	 */
	private boolean                 mShouldBroadcastDismiss;
	/**
	 * Null when the intent carries no id; it is put unchanged into the dismiss broadcast.
	 */
	private String                  mAdUnitId;

	/**
	 * Builds one toolbar button 40dp tall with 10dp padding on every side. Its layout weight of 1
	 * makes the buttons in the horizontal toolbar share its width equally. At a display density of
	 * 2.0 the height is 80px and the padding 20px, and the int cast truncates the float from
	 * applyDimension. If setup throws, the exception is logged and the button is still returned,
	 * possibly without its image or layout.
	 */
	private ImageButton getButton(Drawable btnImage) {
		
		ImageButton button = new ImageButton(this);
		
		try {
			
			int buttonHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 40,getResources().getDisplayMetrics());

			int buttonPadding = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10,getResources().getDisplayMetrics());

			LinearLayout.LayoutParams btParam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, buttonHeight ,1);
			
			button.setLayoutParams(btParam);
			button.setBackgroundColor(Color.TRANSPARENT);
			button.setScaleType(ImageView.ScaleType.FIT_CENTER);
			button.setImageDrawable(btnImage);
			button.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			
		} catch(Exception e) {
			printDebugLog("Exception : "+e.toString());
		}
		
		return button;
	}

	/**
	 * Builds the whole view tree in code: a vertical root holding a RelativeLayout in which the
	 * button bar is pinned to the bottom and the WebView fills the space above it. It also assigns
	 * the four button fields and mWebView, which setUpWebView and initializeButtons rely on. On an
	 * exception the partly built root is still returned, and any field not yet assigned stays
	 * null.
	 */
	private View getLanvaZaBrowserView() {
		
		LinearLayout contentView = new LinearLayout(this);
		
		try {
			LinearLayout.LayoutParams contentViewLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			contentView.setLayoutParams(contentViewLayoutParams);
			contentView.setOrientation(LinearLayout.VERTICAL);
			contentView.setContentDescription("LanvaZa Browser");

			RelativeLayout mySuperContainer = new RelativeLayout(this);
			LinearLayout.LayoutParams myContainerParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			mySuperContainer.setLayoutParams(myContainerParams);
			contentView.addView(mySuperContainer);

			LinearLayout container = new LinearLayout(this);
			// The WebView's ABOVE rule further down refers to this id.
			container.setId(INNER_LAYOUT_ID);

			RelativeLayout.LayoutParams myParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) ;

			myParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			container.setLayoutParams(myParams);
			container.setBackgroundDrawable(TSDrawables.BACKGROUND.decodeImage(
					TSInAppBrowserActivity.this));

			container.setOrientation(LinearLayout.HORIZONTAL);

			mySuperContainer.addView(container);

			mBackButton = getButton(TSDrawables.LEFT_ARROW.decodeImage(
					TSInAppBrowserActivity.this));
			
			mForwardButton = getButton(TSDrawables.RIGHT_ARROW.decodeImage(
					TSInAppBrowserActivity.this));
			
			mRefreshButton = getButton(TSDrawables.REFRESH.decodeImage(
					TSInAppBrowserActivity.this));
			
			mCloseButton = getButton(TSDrawables.CLOSE.decodeImage(
					TSInAppBrowserActivity.this));

			mBackButton.setBackgroundColor(Color.TRANSPARENT);
			mForwardButton.setBackgroundColor(Color.TRANSPARENT);
			mRefreshButton.setBackgroundColor(Color.TRANSPARENT);
			mCloseButton.setBackgroundColor(Color.TRANSPARENT);

			mBackButton.setContentDescription("Back");
			mForwardButton.setContentDescription("Foward");
			mRefreshButton.setContentDescription("Refresh");
			mCloseButton.setContentDescription("Close");

			// Added in this order, the buttons run back, forward, refresh, close along the bar.
			container.addView(mBackButton);
			container.addView(mForwardButton);
			container.addView(mRefreshButton);
			container.addView(mCloseButton);

			mWebView = new WebView(this);
			RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) ;

			// Keeps the WebView's bottom edge at the toolbar's top so the two do not overlap,
			// although the WebView is MATCH_PARENT and the toolbar is bottom-aligned in the same
			// RelativeLayout.
			webViewLayoutParams.addRule(RelativeLayout.ABOVE, INNER_LAYOUT_ID);
			mWebView.setLayoutParams(webViewLayoutParams);

			mySuperContainer.addView(mWebView);

		} catch(Exception e) {
			printDebugLog("Exception : "+e.toString());
		}
		
		return contentView;
	}

	/**
	 * Uses the buttons and mWebView created in getLanvaZaBrowserView, so it must run after it.
	 */
	private void initializeButtons() {
		
		// If getLanvaZaBrowserView stopped before assigning a button, setOnClickListener throws on
		// the null field. The exception is logged and the remaining listeners are not set.
		try {
			mBackButton.setOnClickListener(new OnClickListener() {
				/*
				 * (non-Javadoc)
				 * @see android.view.View.OnClickListener#onClick(android.view.View)
				 */
				@Override
				public void onClick(View v) {
					// Go to the previous page in the webView if there is one.
					if (mWebView.canGoBack()) {
						mWebView.goBack();
					}
				}
			});

			mForwardButton.setOnClickListener(new OnClickListener() {
				/*
				 * (non-Javadoc)
				 * @see android.view.View.OnClickListener#onClick(android.view.View)
				 */
				@Override
				public void onClick(View v) {
					// Go to the next page in the webView if there is one.
					if (mWebView.canGoForward()) {
						mWebView.goForward();
					}
				}
			});

			mRefreshButton.setOnClickListener(new OnClickListener() {
				/*
				 * (non-Javadoc)
				 * @see android.view.View.OnClickListener#onClick(android.view.View)
				 */
				@Override
				public void onClick(View v) {
					// Refresh the webView
					mWebView.reload();
				}
			});

			// The close button ends the activity through the overridden finish below, so it also
			// sends the dismiss broadcast when mShouldBroadcastDismiss is set.
			mCloseButton.setOnClickListener(new OnClickListener() {
				/*
				 * (non-Javadoc)
				 * @see android.view.View.OnClickListener#onClick(android.view.View)
				 */
				@Override
				public void onClick(View v) {
					// Close this activity and its WebView.
					finish();
				}
			});
		} catch(Exception e) {
			printDebugLog("Exception : "+e.toString());
		}
	}

	/**
	 * Either hands a store link to another activity or configures and loads the WebView. For a URL
	 * that begins with any prefix in PLAY_STORE_PREFIXES, an ACTION_VIEW intent is started with
	 * request code 1 if isCallable accepts it. The method then returns before the WebView is
	 * configured, and onActivityResult later finishes this activity. If no activity can take the
	 * link, it falls through and loads in the WebView like any other URL. A null url makes
	 * startsWith throw; the exception is logged and nothing loads.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setUpWebView(String url) {
		
		try {
			for (String prefix : PLAY_STORE_PREFIXES) {
				if (url.startsWith(prefix)) {
					Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
					if (isCallable(this, intent)) {
						startActivityForResult(intent, 1);
						return;
					}
				}
			}

			mWebView.setVerticalScrollBarEnabled(true);
			mWebView.setHorizontalScrollBarEnabled(true);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setSupportZoom(true);

			// The client keeps the toolbar icons in step with the history and diverts store links
			// met while browsing, in the same way as the first URL.
			mWebView.setWebViewClient(new WebViewClient() {

				/*
				 * (non-Javadoc)
				 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView,
				 *	java.lang.String)
				 */
				@Override
				public void onPageFinished(WebView view, String url) {

					try {
						super.onPageFinished(view, url);

						// Show the back and forward buttons as disabled if applicable.
						Drawable backButtonDrawable = 
								(view.canGoBack()) ? 
										TSDrawables.LEFT_ARROW.decodeImage(TSInAppBrowserActivity.this) :
										TSDrawables.UNLEFT_ARROW.decodeImage(TSInAppBrowserActivity.this);
						// Each finished page swaps in the matching icon variant. On the first
						// page, for example, canGoBack is false, so UNLEFT_ARROW is shown.
						mBackButton.setImageDrawable(backButtonDrawable);

						Drawable forwardButtonDrawable = 
								(view.canGoForward()) ? 
										TSDrawables.RIGHT_ARROW.decodeImage(TSInAppBrowserActivity.this) :
										TSDrawables.UNRIGHT_ARROW.decodeImage(TSInAppBrowserActivity.this);
						mForwardButton.setImageDrawable(forwardButtonDrawable);
					} catch(Exception e) {
						printDebugLog("Exception : "+e.toString());
					}
				}

				/*
				 * (non-Javadoc)
				 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView,
				 *		java.lang.String, android.graphics.Bitmap)
				 */
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					
					try {
						super.onPageStarted(view, url, favicon);

						// Disable the forward button while the page loads.
						mForwardButton.setImageDrawable(TSDrawables.UNRIGHT_ARROW.decodeImage(
								TSInAppBrowserActivity.this));
					} catch(Exception e) {
						printDebugLog("Exception : "+e.toString());
					}
				}

				/*
				 * (non-Javadoc)
				 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView,
				 *		java.lang.String)
				 */
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					try {
						// Returning true stops the WebView from loading a link that another
						// activity has taken. False is returned when no activity can take the link
						// or the check throws, and then the WebView loads the link itself.
						for (String prefix : PLAY_STORE_PREFIXES) {
							if (url.startsWith(prefix)) {
								Intent intent = new Intent(Intent.ACTION_VIEW).setData(
										Uri.parse(url));
								if (isCallable(TSInAppBrowserActivity.this, intent)) {
									startActivityForResult(intent, 1);
									return true;
								}
							}
						}
					} catch(Exception e) {
						printDebugLog("Exception : "+e.toString());
					}
					
					return false;
				}
			});

			mWebView.setWebChromeClient(new WebChromeClient() {
				/*
				 * (non-Javadoc)
				 * @see android.webkit.WebChromeClient#onProgressChanged(android.webkit.WebView,
				 *  int)
				 */
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					
					try {
						// Show the progress, then the page title and URL once fully loaded.
						TSInAppBrowserActivity.this.setTitle("Loading...");
						// Window progress runs from 0 to 10000, so the 0 to 100 value is scaled by
						// 100: 50 percent becomes 5000. "Loading..." is set on every callback,
						// including the last, and is then replaced below.
						TSInAppBrowserActivity.this.setProgress(newProgress * 100);
						// The title is replaced only at 100. A null title or URL becomes an empty
						// string, so a page without a title shows as " - " followed by its URL.
						if (newProgress == 100) {
							String pageTitle = view.getTitle()  != null ? view.getTitle()  : "";
							String url = view.getUrl()  != null ? view.getUrl()  : "";
							TSInAppBrowserActivity.this.setTitle(pageTitle + " - " + url);
						}
					} catch(Exception e) {
						printDebugLog("Exception : "+e.toString());
					}
				}
			});
			// Loading starts only after both clients are set, so the first page's callbacks
			// already update the toolbar and title.
			mWebView.loadUrl(url);
		} catch(Exception e) {
			printDebugLog("Exception : "+e.toString());
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		
		try {
			// Sends the dismiss message, with the ad unit id, to receivers registered with
			// LocalBroadcastManager in this process, then finishes. This runs for the close
			// button, for onActivityResult and for any other finish call.
			if (mShouldBroadcastDismiss) {
				Intent intent = new Intent("com.lanvaza.publisher.CLOSE");
				intent.putExtra("TS_MESSAGE", "TS_DISMISS_AD");
				intent.putExtra("TS_AD_UNIT_ID", mAdUnitId);
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
			}
			super.finish();
		} catch(Exception e) {
			printDebugLog("Exception : "+e.toString());
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Returning from a Play Store link closes the browser.
		if (1 == requestCode) {
			// Any resultCode, including a cancel, ends the browser here.
			finish();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		try {
			// requestFeature must run before setContentView, so the window features are set before
			// the view tree is built.
			this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
			this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, 
					Window.PROGRESS_VISIBILITY_ON);
			// These extra keys must match the ones the launching code puts, character for
			// character.
			String browserUrl = getIntent().getStringExtra("broswerUrlParcel");
			mAdUnitId = getIntent().getStringExtra("adUnitIdParcel");
			mShouldBroadcastDismiss = 
					getIntent().getBooleanExtra("shouldBroadcastDismissParcel", true);
			// The order matters: building the view tree assigns mWebView and the buttons that
			// setUpWebView and initializeButtons use. The buttons get their listeners even when
			// setUpWebView returned early for a store link.
			setContentView(getLanvaZaBrowserView());
			setUpWebView(browserUrl);
			initializeButtons();
			
		} catch(Exception e) {
			printDebugLog("Exception : "+e.toString());
		}
	}
}
