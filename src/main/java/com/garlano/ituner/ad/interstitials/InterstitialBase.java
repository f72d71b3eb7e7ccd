/*
 * Defines the common shape of an interstitial ad network: a type string, the hosting activity, a
 * manager listener and abstract load, show, loadKeys and destroy steps. Factory maps a network
 * name to the matching subclass. The listener is attached afterwards with setManagerListener, and
 * subclasses skip their callbacks while it is still null.
 */
package com.garlano.ituner.ad.interstitials;

import android.app.Activity;

import com.garlano.ituner.ad.IManagerListener;
import com.garlano.itunerlib.R;

public abstract class InterstitialBase {

	protected Activity mActivity;

	protected String mType;

	protected IManagerListener mManagerListener;
	
	protected InterstitialBase(String type, Activity activity) {
		mType = type;

		mActivity = activity;
	}

	public abstract void destroy();
	
	public String getType() {
		return mType;
	}

	public abstract void load();
	
	public abstract void loadKeys();

	public void setManagerListener(IManagerListener listener) {
		mManagerListener = listener;
	}

	public abstract boolean show();

	public static class Factory {
	
		/**
		 * Names are matched exactly and case-sensitively; a null name throws NullPointerException
		 * from equals, and an unknown one throws IllegalArgumentException. Both "admob_2" and
		 * "admob" build AdMobInterstitial with different key resources, and both report "admob_2"
		 * from getType.
		 */
		public static InterstitialBase createInstance(String network, Activity activity) throws IllegalArgumentException {

			if (network.equals("facebook")) {

				return new FacebookInterstitial(activity);
			} else if (network.equals("smaato")) {

				return new SmaatoInterstitial(activity);
			} else if (network.equals("mopub")) {

				return new MopubInterstitial(activity);
			} else if (network.equals("amazon")) {

				return new AmazonInterstitial(activity);
			} else if (network.equals("admob_2")) {

				return new AdMobInterstitial(activity, R.string.manifest_key_pub_admob_interstitial);
			} else if (network.equals("admob")) {

				return new AdMobInterstitial(activity, R.string.manifest_key_pub_admob_premium_interstitial);
			} else if (network.equals("tappx")) {

				return new TappxInterstitial(activity);
			} else {

				throw new IllegalArgumentException(String.format("Unknown network '%s'", network));
			}
		}
	}
}
