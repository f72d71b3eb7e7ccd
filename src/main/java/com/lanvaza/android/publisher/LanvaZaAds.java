/*
 * Static entry points for settings shared by the whole SDK: test mode and debug logging flags,
 * cache clearing, and an app tracking link that is sent unless a stored flag says it already was.
 */
package com.lanvaza.android.publisher;

import android.content.Context;
import android.content.SharedPreferences;

public class LanvaZaAds {

	// Private member variables
	private static boolean mTestMode = false;
	
	public static void clearCache(Context context) {
		if (context != null) {
			TSCacheManager.clearEntireCache(context);
		}
	} 
	
	public static String getSDKVersion() {
		return "2.1.8";
	}
	
	/* Static Methods */
	static boolean getTestMode() {
		return mTestMode;
	}
	
	public static void setShowDebugLog() {
		TSUtils.showDebugLog = true;
	}
	
	public static void setTestMode() {
		mTestMode = true;
	}
	
	public static void trackForAdUnitId(Context context, String adUnitId) {
		SharedPreferences tsSharedPrefs = TSUtils.getTSSharedPreferences(context);
		// The flag defaults to false, so the link is sent on every call until something stores
		// true under TSAdsTrackingSent.
		boolean appTrackingSent = tsSharedPrefs.getBoolean("TSAdsTrackingSent", false);
		
		if (!appTrackingSent) {
			TSTrackingPinger trackingPinger = new TSTrackingPinger(context);
			trackingPinger.sendTrackingLink(adUnitId);
		}
	}
}
