/*
 * A preference whose dialog shows a web page loaded from the url attribute given in layout XML,
 * with a progress bar that is hidden once the page finishes loading. The URL is read into mUrl in
 * the constructor, and subclasses may rewrite it before the dialog is built.
 */
package com.garlano.ituner.preference;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garlano.itunerlib.R;

public class WebViewPreference extends DialogPreference {
	private ProgressBar mProgressBar;
	protected String mUrl;
	/**
	 * Hides the progress bar of the most recently built dialog whenever a page load finishes.
	 */
	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
		}
	};

	public WebViewPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.WebViewPreference);
		// Null when the attribute is missing from the XML.
		mUrl = typedArray.getString(R.styleable.WebViewPreference_url);
	    typedArray.recycle();
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		View v = LayoutInflater.from(getContext()).inflate(R.layout.webviewpreference_layout, null);
		// Reassigned on each build, so the page-finished callback acts on the current dialog's
		// bar.
		mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		WebView webView = (WebView) v.findViewById(R.id.webview);
		webView.setWebViewClient(mWebViewClient);
		webView.loadUrl(mUrl);

		builder.setView(v);
		// Gives the negative button an empty label and no listener, overriding DialogPreference's
		// default; subclasses can set it again after calling super.
		builder.setNegativeButton("", null);
	}
}
