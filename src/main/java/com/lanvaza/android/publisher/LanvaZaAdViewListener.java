package com.lanvaza.android.publisher;

/**
 * Callbacks from LanvaZaAdView. None arrive after destroy(), which clears the listener. A failure
 * answered by a fallback URL is not reported.
 */
public interface LanvaZaAdViewListener {
	
	/**
	 * void onAdViewLoaded(LanvaZaAdView)
	 * Called when an ad is successfully loaded
	 */
	public abstract void onAdViewLoaded(LanvaZaAdView adView);
	
	/**
	 * void onAdViewFailedToLoad(LanvaZaAdView, TSErrorCode)
	 * Called when the ad cannot be loaded
	 * This could be a network error, invalid ad, or invalid ad unit ID
	 */
	public abstract void onAdViewFailedToLoad(LanvaZaAdView adView, TSErrorCode errorCode);

	/**
	 * void onAdViewExpanded(LanvaZaAdView)
	 */
	public abstract void onAdViewExpanded(LanvaZaAdView adView);
	
	/**
	 * void onAdViewCollapsed(LanvaZaAdView)
	 */
	public abstract void onAdViewCollapsed(LanvaZaAdView adView);
}
