/*
 * Holds one companion banner from a VAST response and renders it as a WebView inside a given view
 * group. addToViewGroup reads the protected fields: mType chooses how mContent is loaded, mWidth
 * sets the width while the height depends on the device class, and mClickTrackingEvents are called
 * whenever a tap leaves for an external app.
 */
package com.garlano.ituner.ad.audio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.utils.Utils;

import java.util.Vector;

public class VASTCompanionData {

    public enum Type {
        IFRAME,
        HTML,
        STATIC
    }

    protected Type mType;
    protected String mContent, mClickThrough;
    protected int mWidth, mHeight;
    protected final Vector<String> mTrackingEvents = new Vector<>();
    protected final Vector<String> mClickTrackingEvents = new Vector<>();

    /**
     * Adds the WebView and starts loading it. The method returns true when one of the three types
     * was loaded, and false for a null activity or view group.
     */
    public boolean addToViewGroup(final Activity activity, final ViewGroup viewGroup) {
        if (activity == null || viewGroup == null)
            return false;

        WebView webView = new WebView(activity);
        // Swallowing move events stops the banner from scrolling, while taps still get through.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    //  If the motion is move, don't propagate that to the WebView
                    return true;
                }
                return false;
            }
        });

        // Window-open requests get a child WebView whose first navigation is handed to an external
        // app through an ACTION_VIEW intent.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, android.os.Message resultMsg) {
                WebView newWindowWebView = new WebView(activity);
                view.addView(newWindowWebView);

                newWindowWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(linkIntent);
                        return true;
                    }

                });

                WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
                transport.setWebView(newWindowWebView);
                resultMsg.sendToTarget();

                return true;
            }

        });

        // Until the first page finishes, navigation stays inside the WebView. After that, any
        // non-javascript URL counts as a user click.
        webView.setWebViewClient(new WebViewClient() {
            private boolean openExternally = false;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                view.loadUrl("javascript:(function(){document.body.style.margin='0';})()");

                openExternally = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (openExternally && !url.startsWith("javascript:")) {

                    // Click tracking fires before the external app is launched, once for each
                    // click.
                    for (final String event : mClickTrackingEvents) {
                        Utils.callTrackingURL(event);
                    }

                    Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(linkIntent);
                    return true;
                } else {
                    return false;
                }
            }
        });

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);

        int height;

        // The height is fixed by device class at 90 or 50 dp, and the stored width is converted
        // from dp to pixels the same way.
        if (MyApplication.getInstance().isTablet()) {
            height = 90;
        } else {
            height = 50;
        }

        int width = mWidth;

        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                height, activity.getResources().getDisplayMetrics());

        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                width, activity.getResources().getDisplayMetrics());

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        webView.setLayoutParams(lp);

        viewGroup.addView(webView);

        if (mType == Type.IFRAME) {
            webView.loadUrl(mContent);
            return true;
        } else if (mType == Type.HTML) {
            webView.loadDataWithBaseURL(null, String.format("<html><head></head><body style=\"margin:'0'; padding:'0px';\">%s</body></html>", mContent), "text/html", "UTF-8", null);
            return true;
        } else if (mType == Type.STATIC) {
            // The link and image are stretched to the full view width, and %% yields a literal
            // percent sign through String.format.
            final String source = "<html><head></head><body style=\"margin:'0';padding:'0';\"><a style=\"height:auto;width:100%%;display:block;\" href=\"%s\"><img style=\"width:100%%;height:auto;display:block;\" src=\"%s\" /></a></body></html>";
            webView.loadDataWithBaseURL("fake://test", String.format(source, mClickThrough, mContent), "text/html", "UTF-8", "");
            return true;
        }

        return false;
    }

}
