/*
 * Builds publisher interstitial ads through two entry points, a direct one that takes an ad key
 * and a mediation one that takes a BaseAd.MediationObj, plus helpers that test readiness and show
 * the ad. Both entry points validate their inputs on the calling thread and return null on a
 * failed check; except for a null mediation object, a failed check also reports
 * ERROR_CODE_INVALID_REQUEST to the listener when there is one. After validation they post the
 * listener wiring, the load request and request tracking to the UI thread. The ad object is
 * therefore returned before its load has started, so callers must wait for onAdLoaded or poll
 * IsLoaded before calling Show.
 */
package com.tappx;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.tappx.mediation.BaseAd;
import com.tappx.mediation.TAPPXMediationInterstitialAd;

import java.util.HashMap;

public class TAPPXAdInterstitial extends TAPPXAds {

    /**
     * Shared logging tag used by Show; each configure method overwrites it, so after
     * ConfigureMediation the Show messages use the mediation tag until Configure runs again.
     */
    static String LOG_TAG = ":tappx_v2.2.09";

    /**
     * Overload with no listener and no custom extras, so failures are only logged.
     */
    public static PublisherInterstitialAd Configure(final Activity act, final String key) {
        return Configure(act, key, null, null);
    }

    /**
     * Overload with no custom extras; the targeting bundle is then built from null extras.
     */
    public static PublisherInterstitialAd Configure(final Activity act, final String key, AdListener adListener) {
        return Configure(act, key, adListener, null);
    }

	/**
	 * Checks the activity, then the key, then Google Play services, in that order; each failed
	 * check notifies adListener with ERROR_CODE_INVALID_REQUEST when it is non-null and returns
	 * null.
	 */
	public static PublisherInterstitialAd Configure(final Activity act, final String key, AdListener adListener, final HashMap<String, String> customEventExtras) {

        LOG_TAG = ":tappx_v2.2.09";
        if (act == null) {
            Log.e(":tappx_v2.2.09", "Activity was not found (Activity is null)");
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
            return null;
        }
        // Install tracking runs as soon as the activity is known, so it still happens when the key
        // check below rejects the call.
        TrackInstall.SendTrackInstallIfNeeded(act);
        // The key is trimmed before the comparison, so a whitespace-only key such as "  " is
        // rejected like an empty one.
        if (key == null || key.trim().equals("")) {
            Log.e(":tappx_v2.2.09", "Key param is Empty or null");
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
            return null;
        }

        TAPPXAds.RecoverDeviceInfo(key, act);

        if (!CheckGooglePlayServices(act)) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
            return null;
        }

        // The ad is created on the calling thread but gets its ad unit id, listener and request
        // only when the runnable executes on the UI thread, so the returned object may not be
        // configured yet.
        final PublisherInterstitialAd interstitial = new PublisherInterstitialAd(act);
        // Final copy so the anonymous listener inside the runnable can capture the caller's
        // listener.
        final AdListener listener = adListener;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				interstitial.setAdUnitId(key);

				// The wrapper forwards each of these five events to the caller's listener when it
				// is non-null, and adds debug logging for load success and load failure.
				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						if (listener!=null) listener.onAdClosed();
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						Log.d(":tappx_v2.2.09", "Interstitial reception failed! [" + getErrorReason(errorCode) + "]");
						if (listener!=null) listener.onAdFailedToLoad(errorCode);
					}

					@Override
					public void onAdLeftApplication() {
						if (listener!=null) listener.onAdLeftApplication();
					}

					@Override
					public void onAdLoaded() {
						Log.d(":tappx_v2.2.09", "Interstitial Received");
						if (listener!=null) listener.onAdLoaded();
					}

					@Override
					public void onAdOpened() {
						if (listener!=null) listener.onAdOpened();
					}
				});

				/* Initialize the Publisher Request Object */
                Log.d(":tappx_v2.2.09", "Sending Interstitial request");
                // Targeting is built inside the runnable, so the extras reflect the state at the
                // time the UI thread runs it.
                Bundle Targeting_Extras = GetTargetingExtras(key, act, customEventExtras);

                // The same targeting bundle is attached three times: as network extras, and as
                // custom-event extras for both CustomEventInterstitial and
                // TAPPXMediationInterstitialAd, so each of those receivers gets identical values.
                interstitial.loadAd(new PublisherAdRequest.Builder()
                        .addNetworkExtras(new AdMobExtras(Targeting_Extras))
                        .addCustomEventExtrasBundle(com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial.class, Targeting_Extras)
                        .addCustomEventExtrasBundle(TAPPXMediationInterstitialAd.class, Targeting_Extras)
                        .build());
                // Tracking happens once loadAd has been issued, not when an ad arrives, so it
                // counts requests rather than filled ads.
                TrackRequest(key, act, EnumAdType.INTERSTITIAL);
			}
		});
        // A garbage collection hint; any exception it raises is swallowed so the ad is still
        // returned.
        try {
            System.gc();
        } catch (Exception excp) {
            //it's just a test to force system.gc.
        }
		return interstitial;
	}

    /**
     * The key comes from mediationOBJ.getK(), and failures are reported to the object's
     * CustomEventInterstitialListener. A null mediation object returns null with no callback,
     * because there is then no listener to reach.
     */
    public static PublisherInterstitialAd ConfigureMediation(final Activity act, final BaseAd.MediationObj mediationOBJ) {
        LOG_TAG = ":tappx_v2.2.09::mediation::Interstitial";

        if (mediationOBJ == null) {
            Log.e(LOG_TAG, "Mediation Object not valid!");
            return null;
        }

        if (act == null) {
            Log.e(LOG_TAG, "Activity was not found (Activity is null)");
            if (mediationOBJ.getInterstitialListener() != null) {
                mediationOBJ.getInterstitialListener().onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
            return null;
        }

        // Device info is recovered before the key is validated, and install tracking and the
        // services check also come before the key check.
        TAPPXAds.RecoverDeviceInfo(mediationOBJ.getK(), act);

        TrackInstall.SendTrackInstallIfNeeded(act);
        if (!CheckGooglePlayServices(act)) {
            if (mediationOBJ.getInterstitialListener() != null) {
                mediationOBJ.getInterstitialListener().onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
            return null;
        }

        if (mediationOBJ.getK() == null || mediationOBJ.getK().trim().equals("")) {
            if (mediationOBJ.getInterstitialListener() != null) {
                mediationOBJ.getInterstitialListener().onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
            Log.e(LOG_TAG, "Key param is Empty or null");
            return null;
        }

        // Only entries whose value is exactly a String are copied. For example, extras {"a"="x",
        // "b"=5} yield {"a"="x"}, because the Integer's class does not equal String.
        HashMap<String, String> customExtras = new HashMap<String, String>();
        if (mediationOBJ.getCustomEventExtras() != null) {
            for (String key : mediationOBJ.getCustomEventExtras().keySet()) {
                Object value = mediationOBJ.getCustomEventExtras().get(key);
                if (value.getClass().equals("".getClass())) {
                    customExtras.put(key, value.toString());
                }
            }
        }

        final Bundle Targeting_Extras = GetTargetingExtras(mediationOBJ.getK(), act, customExtras);
        // The resolver receives the mediation object and the targeting bundle and returns the ad
        // unit id used for loading; realKey is dereferenced next, so the resolver must not return
        // null.
        final String realKey = GetRealKeyForMediationAndCorrectTargeting(mediationOBJ, Targeting_Extras);

        // The literal AUTO_KEY from the resolver aborts the request with
        // ERROR_CODE_INVALID_REQUEST before any ad object is created.
        if (realKey.equals("AUTO_KEY")) {
            if (mediationOBJ.getInterstitialListener() != null) {
                mediationOBJ.getInterstitialListener().onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
            return null;
        }

        final PublisherInterstitialAd interstitial = new PublisherInterstitialAd(act);
        final CustomEventInterstitialListener listener = mediationOBJ.getInterstitialListener();
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitial.setAdUnitId(realKey);

                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (listener != null) listener.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d(LOG_TAG, "Interstitial reception failed! [" + getErrorReason(errorCode) + "]");
                        if (listener != null) listener.onAdFailedToLoad(errorCode);
                    }

                    // Leaving the application is relayed as two events, onAdClicked and then
                    // onAdLeftApplication; no other callback in this wrapper reports a click.
                    @Override
                    public void onAdLeftApplication() {
                        if (listener != null) {
                            listener.onAdClicked();
                            listener.onAdLeftApplication();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.d(LOG_TAG, "Interstitial Received");
                        if (listener != null) listener.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        if (listener != null) listener.onAdOpened();
                    }
                });

                Log.d(LOG_TAG, "Sending Interstitial request");
                interstitial.loadAd(new PublisherAdRequest.Builder()
                        .addNetworkExtras(new AdMobExtras(Targeting_Extras))
                        .addCustomEventExtrasBundle(com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial.class, Targeting_Extras)
                        .addCustomEventExtrasBundle(TAPPXMediationInterstitialAd.class, Targeting_Extras)
                        .build());
                // Request tracking uses the resolved key and runs only when the mediation object
                // asks for it.
                if (mediationOBJ.getIsNeededT()) {
                    TrackRequest(realKey, act, EnumAdType.INTERSTITIAL);
                }
            }
        });
        try {
            System.gc();
        } catch (Exception excp) {
            //it's just a test to force system.gc.
        }
        return interstitial;
    }

    /**
     * Gets a value indicating that the interstitial has been loaded and is ready for display.
     *
     * @param interstitialObj Ad interstitial object
     * @return True if the interstitial is loaded
     */
    public static boolean IsLoaded(PublisherInterstitialAd interstitialObj) {
        // A null object reads as not loaded instead of throwing.
        boolean loaded = false;
        if (interstitialObj != null) {
            loaded = interstitialObj.isLoaded();
        }
        return loaded;
    }

    /**
     * Shows the interstitial image
     *
     * @param interstitialObj Ad interstitial object
     * @return boolean true if success false if not
     */
    public static boolean Show(PublisherInterstitialAd interstitialObj) {
        // Returns false both for a null object and for one that has not loaded yet; only the
        // second case is logged. show() runs on the caller's thread.
        boolean result = false;
        if (interstitialObj != null) {
            if (!interstitialObj.isLoaded()) {
                Log.d(LOG_TAG, "Interstitial was not loaded");
                result = false;
            } else {
                Log.d(LOG_TAG, "Interstitial show");
                interstitialObj.show();
                result = true;
            }
        }
        return result;
    }
}
