/*
 * Builds or reuses a PublisherAdView, hooks an AdListener to it and starts a request. Every
 * request carries one targeting Bundle, added as network extras and as custom-event extras for two
 * classes, and is recorded with TrackRequest. The app path puts the view into a layout and keeps
 * the caller's listener in the view's tag. The mediation path forwards events to a
 * CustomEventBannerListener and hands the loaded view over in onAdLoaded. Early failures report
 * ERROR_CODE_INVALID_REQUEST and return null. Pause, Resume and Destroy do nothing for a null
 * view.
 */
package com.tappx;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.tappx.mediation.BaseAd;
import com.tappx.mediation.TAPPXMediationBannerAd;

import java.util.HashMap;

/**
 * Static helpers that build a PublisherAdView, put it into a layout and start loading it; callers
 * keep the returned view and pass it to Pause, Resume and Destroy.
 */
public class TAPPXAdBanner extends TAPPXAds {

    /**
     * Screens of this diagonal (inches) or more get a leaderboard.
     */
    private static final double LEADERBOARD_MIN_INCHES = 7.0d;

    /**
     * Failures before the request is built call onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST)
     * synchronously and return null. The view (adView, or a new one when it is null) is added to
     * the layout layoutId at index position if it is not there yet; fixedSize keeps it at the
     * 320x50 banner size, otherwise the size follows the screen.
     */
    public static PublisherAdView ConfigureAndShowInLinearLayout(final Activity act, int layoutId, PublisherAdView adView,
                                                                 final String key, int position, boolean fixedSize,
                                                                 AdListener adListener) {
        // The activity is checked first because each later step uses it.
        if (act == null) {
            Log.e(":tappx_v2.2.09", "Activity was not found (Activity is null)");
            return fail(adListener);
        }
        // Install tracking runs before the key check, so it is sent even when the key turns out to
        // be blank.
        TrackInstall.SendTrackInstallIfNeeded(act);
        // Blank is judged after trim, so a key of only spaces fails like an empty one.
        if (key == null || key.trim().equals("")) {
            Log.e(":tappx_v2.2.09", "Key param is Empty or null");
            return fail(adListener);
        }

        // Called only with a non-blank key, and before the Play services check, so it still runs
        // when that check fails.
        TAPPXAds.RecoverDeviceInfo(key, act);

        if (!CheckGooglePlayServices(act)) {
            return fail(adListener);
        }

        View layout = act.findViewById(layoutId);
        // instanceof rejects both a missing view (null) and a view that cannot hold children.
        if (!(layout instanceof ViewGroup)) {
            Log.e(":tappx_v2.2.09", "Layout was not found");
            return fail(adListener);
        }

        // A view passed in keeps its own ad unit id and sizes; key and fixedSize only shape a
        // newly built view.
        final PublisherAdView banner = (adView != null) ? adView : NewBanner(act, key, fixedSize);
        _TappxAdTagInfo store = new _TappxAdTagInfo();
        // A tag of any other type is replaced by a fresh store, so only this SDK's store survives
        // a reconfigure.
        if (banner.getTag() instanceof _TappxAdTagInfo) {
            store = (_TappxAdTagInfo) banner.getTag();
        }
        store.setAdListener(adListener);
        banner.setTag(store);

        // The caller's listener is read from the tag on each event, so a reused view reports to
        // the listener of its latest configuration.
        banner.setAdListener(new AdListener() {
            // Reads the tag on every call and gives null once the tag holds something else. Each
            // event then just logs, or does nothing, without a listener.
            private AdListener tagListener() {
                return (banner.getTag() instanceof _TappxAdTagInfo) ? ((_TappxAdTagInfo) banner.getTag()).getAdListener() : null;
            }

            @Override
            public void onAdClosed() {
                if (tagListener() != null) tagListener().onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(":tappx_v2.2.09", "Banner reception failed! [" + getErrorReason(errorCode) + "]");
                if (tagListener() != null) tagListener().onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                if (tagListener() != null) tagListener().onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                Log.d(":tappx_v2.2.09", "Banner Received");
                if (tagListener() != null) tagListener().onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                if (tagListener() != null) tagListener().onAdOpened();
            }
        });

        ViewGroup container = (ViewGroup) layout;
        // A view already in this container is left where it is, so position is ignored on a
        // reconfigure. A view elsewhere is detached first, because addView rejects a child that
        // still has a parent.
        if (banner.getParent() != container) {
            if (banner.getParent() != null) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
            // Clamps position to 0..childCount: with 2 children, 5 becomes 2 (the end) and -1
            // becomes 0.
            container.addView(banner, Math.max(0, Math.min(position, container.getChildCount())));
        }

        Log.d(":tappx_v2.2.09", "Sending Banner request");
        Bundle Targeting_Extras = GetTargetingExtras(key, act, null);
        banner.loadAd(new PublisherAdRequest.Builder()
                .addNetworkExtras(new AdMobExtras(Targeting_Extras))
                .addCustomEventExtrasBundle(CustomEventBanner.class, Targeting_Extras)
                .addCustomEventExtrasBundle(TAPPXMediationBannerAd.class, Targeting_Extras)
                .build());
        // Tracking follows loadAd, so it counts requests sent, not ads received.
        TrackRequest(key, act, EnumAdType.BANNER);
        return banner;
    }

    /**
     * Like TAPPXAdInterstitial.ConfigureMediation: the ad unit id comes from
     * GetRealKeyForMediationAndCorrectTargeting, and events go to the mediation banner listener.
     */
    public static PublisherAdView ConfigureMediation(final Context ctx, PublisherAdView adView, final BaseAd.MediationObj mediationOBJ) {
        final String LOG_TAG = ":tappx_v2.2.09::mediation::Banner";
        // A missing object returns null with no callback, since the listener comes from that
        // object.
        if (mediationOBJ == null) {
            Log.e(LOG_TAG, "Mediation Object not valid!");
            return null;
        }
        final CustomEventBannerListener listener = mediationOBJ.getBannerListener();
        if (ctx == null) {
            Log.e(LOG_TAG, "Context was not found (Context is null)");
            return failMediation(listener);
        }

        // Unlike the app path, this runs before the key is checked for blank.
        TAPPXAds.RecoverDeviceInfo(mediationOBJ.getK(), ctx);

        // Install tracking needs an Activity; other contexts skip it.
        if (ctx instanceof Activity) {
            TrackInstall.SendTrackInstallIfNeeded((Activity) ctx);
        }
        if (!CheckGooglePlayServices(ctx)) {
            return failMediation(listener);
        }
        if (mediationOBJ.getK() == null || mediationOBJ.getK().trim().equals("")) {
            Log.e(LOG_TAG, "Key param is Empty or null");
            return failMediation(listener);
        }

        // Only String values are copied, as for interstitials.
        HashMap<String, String> customExtras = new HashMap<String, String>();
        // Only String values reach the targeting; an Integer value, for example, is dropped.
        for (String extraKey : mediationOBJ.getCustomEventExtras().keySet()) {
            Object value = mediationOBJ.getCustomEventExtras().get(extraKey);
            if (value instanceof String) {
                customExtras.put(extraKey, (String) value);
            }
        }
        final Bundle Targeting_Extras = GetTargetingExtras(mediationOBJ.getK(), ctx, customExtras);
        final String realKey = GetRealKeyForMediationAndCorrectTargeting(mediationOBJ, Targeting_Extras);
        // The resolved key "AUTO_KEY" fails the call before any view is made.
        if (realKey.equals("AUTO_KEY")) {
            return failMediation(listener);
        }

        // A new mediation view always follows the screen size and is not put into any layout here.
        final PublisherAdView banner = (adView != null) ? adView : NewBanner(ctx, realKey, false);
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (listener != null) listener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(LOG_TAG, "Banner reception failed! [" + getErrorReason(errorCode) + "]");
                if (listener != null) listener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app reports a click first. No other event here calls onAdClicked.
                if (listener != null) {
                    listener.onAdClicked();
                    listener.onAdLeftApplication();
                }
            }

            @Override
            public void onAdLoaded() {
                Log.d(LOG_TAG, "Banner Received");
                // The loaded view goes to the listener, which owns placing it.
                if (listener != null) listener.onAdLoaded(banner);
            }

            @Override
            public void onAdOpened() {
                if (listener != null) listener.onAdOpened();
            }
        });

        Log.d(LOG_TAG, "Sending Banner request");
        banner.loadAd(new PublisherAdRequest.Builder()
                .addNetworkExtras(new AdMobExtras(Targeting_Extras))
                .addCustomEventExtrasBundle(CustomEventBanner.class, Targeting_Extras)
                .addCustomEventExtrasBundle(TAPPXMediationBannerAd.class, Targeting_Extras)
                .build());
        // Tracking is recorded with the resolved key, and only when getIsNeededT is true.
        if (mediationOBJ.getIsNeededT()) {
            TrackRequest(realKey, ctx, EnumAdType.BANNER);
        }
        return banner;
    }

    public static void Destroy(PublisherAdView adView) {
        if (adView != null) {
            adView.destroy();
        }
    }

    public static void Pause(PublisherAdView adView) {
        if (adView != null) {
            adView.pause();
        }
    }

    public static void Resume(PublisherAdView adView) {
        if (adView != null) {
            adView.resume();
        }
    }

    private static PublisherAdView NewBanner(Context ctx, String key, boolean fixedSize) {
        PublisherAdView banner = new PublisherAdView(ctx);
        banner.setAdUnitId(key);
        // fixedSize always gives BANNER. Otherwise a 7.0-inch screen gets LEADERBOARD and a
        // 6.9-inch screen gets BANNER.
        boolean large = !fixedSize && _Utils.DeviceInches(ctx) >= LEADERBOARD_MIN_INCHES;
        banner.setAdSizes(large ? AdSize.LEADERBOARD : AdSize.BANNER);
        return banner;
    }

    /**
     * Reports the failure synchronously and returns null, so callers can write return fail(...).
     */
    private static PublisherAdView fail(AdListener adListener) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
        return null;
    }

    private static PublisherAdView failMediation(CustomEventBannerListener listener) {
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
        return null;
    }
}
