/*
 * Shows one ad unit's vertical HTML full screen in a WebView, with a close button that appears
 * only after the unit's wait time. onCreate reads the unit and its id from the "adUnitParcel" and
 * "adUnitIdParcel" extras, creates the WebView and starts loading the HTML, then setupFrame lays
 * out the WebView with the close button on top. closeAd runs at most once, from the button or from
 * onPause, so leaving the activity by any route ends the ad. mWebView must exist before
 * setupFrame, which sets its layout.
 */
package com.lanvaza.android.publisher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * The class represents an activity that contains an interstitial
 * or inline ad with Pure HTML content type.
 */
public class TSPureHtmlActivity extends Activity {

    // // // private members //
    private TSAdUnit mAdUnit;
    private WebView mWebView;
    private RelativeLayout mLayout;
    private Button mCloseButton;
    private String mAdUnitId;
    /**
     * Guards closeAd so that its second trigger, such as the onPause that follows finish after a
     * button tap, does nothing.
     */
    private boolean mAdBeingClosed = false;

    // // // private methods // //

    @SuppressLint("NewApi")
    private void setCloseButton(final Button closeButton) {
        try {

            // Attribute sizes are scaled by screen density, so a 40 by 40 button at density 2.0
            // becomes 80 by 80 pixels.
            RelativeLayout.LayoutParams closeButtonLayout = new RelativeLayout.LayoutParams(
                    (int) (mAdUnit.closeButtonAttributes.mWidth * TSUtils.getDensity(this)), (int) (mAdUnit.closeButtonAttributes.mHeight * TSUtils.getDensity(this)));
            closeButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeButton.setLayoutParams(closeButtonLayout);


            TSUtils.setButtonBackground(this, closeButton, 1);
            closeButton.setContentDescription("Close Pure Html");
            // The button stays hidden and cannot be tapped until the delay elapses; a wait time of
            // 5 posts the reveal after 5000 ms on this thread's looper.
            closeButton.setVisibility(View.INVISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });

            // Set timer to wait.  Afterward, show the close button
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Show the close button after timeout
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, mAdUnit.closeButtonAttributes.mWaitTime * 1000);
        }
        catch(Exception ex) {
            TSUtils.printDebugLog("Exception : " + ex.toString());
        }
    }

    private void setupFrame() {
        try {


            // Frame
            mLayout = new RelativeLayout(this);

            // Close button
            mCloseButton = new Button(this);
            setCloseButton(mCloseButton);

            // Web view
            RelativeLayout.LayoutParams webViewLayout = TSCustomHtmlActivity.getRelativeLayoutParams();
            // The WebView is created in onCreate before this runs, so this line relies on that
            // order.
            mWebView.setLayoutParams(webViewLayout);

            // Combine
            mLayout.addView(mWebView);
            // Added after the WebView so the button is drawn above the ad content.
            mLayout.addView(mCloseButton);
            setContentView(mLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }
        catch(Exception ex) {
            TSUtils.printDebugLog("Exception : " + ex.toString());
        }
    }

    /**
     * Sends the dismiss intent for this ad unit id, sets RESULT_OK, detaches the WebView before
     * destroying it, and then finishes.
     */
    void closeAd() {
        try {
            if (!mAdBeingClosed == true) {
                mAdBeingClosed = true;
                Context context = getApplicationContext();
                TSUtils.sendActivityDismissIntent(context, mAdUnitId);

                setResult(RESULT_OK, new Intent());

                mLayout.removeView(mWebView);
                mWebView.destroy();

                this.finish();
            }
        }
        catch(Exception ex) {
            TSUtils.printDebugLog("Exception : " + ex.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // No title bar, fullscreen
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The no-title request above must come before any content is set, and setContentView
            // runs only later in setupFrame.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            TSUtils.printDebugLog("New Native Html Frame Created");

            Intent intent = getIntent();
            mAdUnit = intent.getParcelableExtra("adUnitParcel");
            mAdUnitId = intent.getStringExtra("adUnitIdParcel");

            // Creates and adds the web view
            mWebView = TSUtils.createWebView(this);

            // The web view will load the html
            mWebView.loadDataWithBaseURL("", mAdUnit.verticalHtml, "text/html", "utf-8", "");

            // Runs after loading starts; an exception anywhere in onCreate is only logged, so the
            // activity may stay open without a frame.
            setupFrame();
        }
        catch(Exception ex) {
            TSUtils.printDebugLog("Exception : " + ex.toString());
        }
    }
}
