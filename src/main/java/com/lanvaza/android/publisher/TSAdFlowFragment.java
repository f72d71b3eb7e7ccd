/*
 * Renders one ad unit of the flow as a full-size WebView. create packs the TSAdUnit into the
 * fragment's argument bundle, and onCreateView unpacks it and loads its verticalHtml. Every link
 * navigation is turned into a click beacon plus an activity started from the intent that
 * TSUtils.getIntentForClick builds. Because the unit is kept in the arguments,
 * FragmentStatePagerAdapter can recreate the fragment with its data.
 */
package com.lanvaza.android.publisher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class TSAdFlowFragment extends Fragment {
	public static final String ARG_AD_UNIT = "ad_unit";
	private WebView mWebView;
	private TSAdUnit mAdUnit;

	public static TSAdFlowFragment create(TSAdUnit adUnit) {
		TSAdFlowFragment fragment = new TSAdFlowFragment();
		Bundle args = new Bundle();
		// Setting the class loader lets the bundle find TSAdUnit when it unparcels the argument.
		args.setClassLoader(TSAdUnit.class.getClassLoader());
		args.putParcelable(ARG_AD_UNIT, adUnit);
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi", "NewApi" })
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// The layout uses the container's context, so container must be non-null, as it is when a
		// ViewPager adds the page.
		RelativeLayout adFlowContentLayout = new RelativeLayout(container.getContext());
		try {
			adFlowContentLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mAdUnit = getArguments().getParcelable(ARG_AD_UNIT);
			mWebView = TSUtils.createWebView(container.getContext());
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					new TSPinger(container.getContext()).sendBeacon(mAdUnit.lanvaZaClickUrl);
					Context context = container.getContext();
					context.startActivity(TSUtils.getIntentForClick(context, mAdUnit, url, false, "DONTCARE"));
					return true;
				}
			});
			// setLayerType exists only from Honeycomb on, hence the version check; earlier
			// versions keep the default layer.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			// The HTML is loaded from the unit's string rather than fetched, with empty base and
			// history URLs.
			mWebView.loadDataWithBaseURL("", mAdUnit.verticalHtml, "text/html", "utf-8", "");
			mWebView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			adFlowContentLayout.addView(mWebView);
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
		return adFlowContentLayout;
	}
}
