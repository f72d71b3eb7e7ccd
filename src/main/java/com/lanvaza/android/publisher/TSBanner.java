package com.lanvaza.android.publisher;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * Custom classes that implement Tap Sense Banner Ads must implement this abstract 
 * class as a way to call the third party libraries and have their standard banners and medium 
 * rectangles loaded properly.
 */
public abstract class TSBanner {
	/**
	 * Callbacks through which a banner implementation reports its load outcome and its expand or
	 * collapse state.
	 */
	public interface TSBannerListener{
		public void onBannerLoaded(View bannerView);
		
		public void onBannerFailedToLoad(TSErrorCode error);
		
		public void onBannerExpanded();
		
		public void onBannerCollapsed();
	}
	
	public TSBannerListener mBannerListener;
		
	Context mContext;
	
	TSAdInstance mAdInstance;
	
	//Ad unit Id
	String mAdUnitId;
	
	/**
	 * Extra parameters for the banner.
	 */
	public Map<String, Object> mExtraParameters;
	
	
	/**
	 * Requests a banner with the given ad size.
	 * @param context The context to load the banner in
	 * @param adSize The requested ad size
	 */
	protected abstract void requestBannerWithSize(Context context, TSAdSize adSize);
	
	/**
	 * Does nothing by default, so implementations that hold no resources need not override it.
	 */
	protected void destroy() {
		//subclasses may override to release resources
	}

}
