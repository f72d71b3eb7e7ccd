package com.lanvaza.android.publisher;

/**
 * Listener interface for messages sent from LanvaZaInterstitial to its
 * listener.
 */

public interface LanvaZaInterstitialListener {

	/**
	 * Notification that the ad has been loaded.
	 * 
	 * @param sender
	 *            The LanvaZaInterstitial that sent the message.
	 */
	public void onInterstitialLoaded(LanvaZaInterstitial sender);

	/**
	 * Notification that the ad failed to load.
	 * 
	 * @param sender
	 *            The LanvaZaInterstitial that sent the message.
	 */
	public void onInterstitialFailedToLoad(LanvaZaInterstitial sender, TSErrorCode errorCode);

	/**
	 * Notification that the interstitial ad is being shown.
	 * 
	 * @param sender
	 *            The LanvaZaInterstitial that sent the message.
	 */
	public void onInterstitialShown(LanvaZaInterstitial sender);

	/**
	 * Notification that the interstitial ad is being dismissed.
	 * 
	 * @param sender
	 *            The LanvaZaInterstitial that sent the message.
	 */
	public void onInterstitialDismissed(LanvaZaInterstitial sender);
}
