/*
 * Requests a native ad by loading a 5x5 PublisherAdView and turning the app event it delivers into
 * a TAPPXAdNativeObject, which callers read through getNativeAdObject. The constructor validates
 * its inputs, then builds the view, wraps the caller's listener and sends the request. The
 * app-event callback and the wrapped onAdLoaded share the mTAPPXNativeAdObject field. onAdLoaded
 * reports success only if an app event has already stored an object whose IsLoaded returns true;
 * otherwise it reports ERROR_CODE_NETWORK_ERROR.
 */
package com.tappx;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.tappx.mediation.TAPPXMediationInterstitialAd;

import java.util.HashMap;

public final class TAPPXAdNative extends TAPPXAds {

    /**
     * Written by the app-event listener, set back to null when parsing fails, and read by the load
     * callback and by getNativeAdObject; it is null until an event arrives.
     */
    private TAPPXAdNativeObject mTAPPXNativeAdObject = null;

    public TAPPXAdNative(Activity mainActivity, String key, AdListener listener) {
        this(mainActivity, key, listener, null);
    }

    /**
     * When both the activity and the key are bad, only the activity message is logged. If
     * CreatePublisherAdView returns null, for example because Google Play services is unavailable,
     * no request is sent and the listener gets no callback.
     */
    public TAPPXAdNative(Activity mainActivity, String key, AdListener listener, HashMap<String, String> customEventExtras) {
        if (mainActivity == null || key == null || key.trim().equals("")) {
            if (mainActivity == null) {
                Log.e(":tappx_v2.2.09", "Activity was not found (Activity is null)");
            } else {
                Log.e(":tappx_v2.2.09", "Key param is Empty or null");
            }
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        } else {
            TAPPXAds.RecoverDeviceInfo(key, mainActivity);
            PublisherAdView adBanner = CreatePublisherAdView(mainActivity, key, listener);
            if (adBanner != null) {
                CallBannerAdRequest(key, mainActivity, adBanner, customEventExtras);
            }
            try {
                System.gc();
            } catch (Exception excp) {
                //it's just a test to force system.gc.
            }
        }
    }

    /**
     * Install tracking runs before the screen check, so it happens even when the request is
     * skipped because the screen is off; a skipped request sends the listener no callback.
     */
    private void CallBannerAdRequest(String key, Activity mainActivity, PublisherAdView adBanner, HashMap<String, String> customValues) {

        TrackInstall.SendTrackInstallIfNeeded(mainActivity);

        if (adBanner != null) {
            PowerManager power = (PowerManager) mainActivity.getSystemService(Context.POWER_SERVICE);
            if (!power.isScreenOn()) {
                Log.e(":tappx_v2.2.09", "No request due Screen is off");
                return;
            }

            Log.d(":tappx_v2.2.09", "Sending ad native request");

            /* Initialize the Publisher Request Object */
            final Bundle Targeting_Extras = GetTargetingExtras(key, mainActivity, customValues);

            // The request is built the same way as the interstitial one: the same bundle is
            // attached as network extras and as custom-event extras for both interstitial classes.
            adBanner.loadAd(new PublisherAdRequest.Builder()
                    .addNetworkExtras(new AdMobExtras(Targeting_Extras))
                    .addCustomEventExtrasBundle(CustomEventInterstitial.class, Targeting_Extras)
                    .addCustomEventExtrasBundle(TAPPXMediationInterstitialAd.class, Targeting_Extras)
                    .build());

            // Counted as a native-ads request once loadAd has been issued.
            TrackRequest(key, mainActivity, EnumAdType.NATIVEADS);
        }
    }

    /**
     * The services check comes before the activity null check; the constructor has already
     * rejected a null activity and an empty key before it calls this method.
     */
    private PublisherAdView CreatePublisherAdView(Activity mainActivity, String keyTappx, final AdListener adListener) {
        if (!CheckGooglePlayServices(mainActivity)) {
            return null;
        }

        if (mainActivity == null) {
            Log.e(":tappx_v2.2.09", "Activity was not found (Activity is null)");
            return null;
        }

        if (keyTappx == null || keyTappx.trim().equals("")) {
            Log.e(":tappx_v2.2.09", "Key param is Empty or null");
            return null;
        }

        PublisherAdView adBanner = new PublisherAdView(mainActivity);
        adBanner.setAdUnitId(keyTappx);

        // A fixed 5x5 size is requested; the ad's data reaches the app through the app-event
        // listener below.
        AdSize bannerSize = new AdSize(5, 5); //ALWAYS MAKES 5x5 no proprotions
        adBanner.setAdSizes(bannerSize);

        // Each app event's value is parsed into a new native object that replaces any earlier one,
        // and the event name is ignored. A parse failure clears the field and reports
        // ERROR_CODE_INTERNAL_ERROR, so a later onAdLoaded also reports failure because the field
        // is then null.
        adBanner.setAppEventListener(new AppEventListener() {
            @Override
            public void onAppEvent(String name, String value) {
                try {
                    mTAPPXNativeAdObject = new TAPPXAdNativeObject(value);
                } catch (Exception excp) {
                    mTAPPXNativeAdObject = null;
                    Log.d(":tappx_v2.2.09", "NativeAd: Error Parsing returned values! [" + AdRequest.ERROR_CODE_INTERNAL_ERROR + "] :: " + excp.getMessage());
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                    }
                }
            }
        });

        SetAdListener(mainActivity, adBanner, adListener);

        return adBanner;
    }

    /**
     * The caller's listener is first stored in the view's tag, and the runnable reads it back to
     * choose a wrapper. With a null listener no tag is set, and a log-only listener is installed
     * instead.
     */
    private void SetAdListener(Activity mainActivity, final PublisherAdView adBanner, AdListener adListener) {
        if (adListener != null) {
            SetUpdateTag(adBanner, adListener);
        }

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean setDefaultAdListener = true;
                Object objectInfo = adBanner.getTag();
                if (objectInfo != null && objectInfo instanceof _TappxAdTagInfo) {
                    //already loaded in the create
                    setDefaultAdListener = false;
                    final AdListener tagListener = ((_TappxAdTagInfo) objectInfo).getAdListener();
                    adBanner.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errCode) {
                            Log.d(":tappx_v2.2.09", "NativeAd reception failed! [" + getErrorReason(errCode) + "]");
                            if (tagListener != null) tagListener.onAdFailedToLoad(errCode);
                        }

                        @Override
                        public void onAdLoaded() {
                            // Success depends on the app event being processed before onAdLoaded
                            // fires; without a parsed, loaded object the load is reported as
                            // ERROR_CODE_NETWORK_ERROR.
                            if (mTAPPXNativeAdObject == null || !mTAPPXNativeAdObject.IsLoaded()) {
                                Log.d(":tappx_v2.2.09", "NativeAd reception failed! [2]");
                                if (tagListener != null) {
                                    tagListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                                }
                            } else {
                                if (tagListener == null) {
                                    Log.d(":tappx_v2.2.09", "NativeAd received (but no Listener was added!)");
                                } else {
                                    Log.d(":tappx_v2.2.09", "NativeAd received");
                                    tagListener.onAdLoaded();
                                }
                            }
                        }
                    });
                }

                if (setDefaultAdListener) {
                    adBanner.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errCode) {
                            Log.d(":tappx_v2.2.09", "NativeAd reception failed! [" + getErrorReason(errCode) + "]");
                        }

                        @Override
                        public void onAdLoaded() {
                            Log.d(":tappx_v2.2.09", "NativeAd received");
                        }
                    });
                }
            }
        });
    }

    /**
     * An existing tag object of the same type is reused, so the view keeps that tag instance and
     * only its listener changes.
     */
    private void SetUpdateTag(PublisherAdView adBanner, AdListener adListener) {
        _TappxAdTagInfo store = new _TappxAdTagInfo();
        Object objectInfo = adBanner.getTag();
        if (objectInfo != null && objectInfo instanceof _TappxAdTagInfo) {
            store = (_TappxAdTagInfo) objectInfo;
        }
        store.setAdListener(adListener);
        adBanner.setTag(store);
    }

    /**
     * Returns null until an app event has been parsed successfully, and again after any parse
     * failure.
     */
    public TAPPXAdNativeObject getNativeAdObject() {
        return mTAPPXNativeAdObject;
    }
}
