/*
 * Drives TAPPXMediationBannerAd and TAPPXMediationInterstitialAd through the request methods a
 * mediation layer calls. Every callback of both adapters is written as a string into one list, so
 * the order of results across the adapters can be asserted.
 */
package com.tappx.mediation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The mediation adapters as a mediation layer calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class TAPPXMediationTest {

    /**
     * Every Recorder writes into this one list, so it holds events from all three requests in the
     * order they happened.
     */
    private final List<String> events = new ArrayList<String>();

    /**
     * Implements both listener interfaces, and both onAdLoaded overloads, with a View and without,
     * record "loaded".
     */
    private class Recorder implements CustomEventBannerListener, CustomEventInterstitialListener {
        public void onAdLoaded(View view) { events.add("loaded"); }
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdFailedToLoad(int errorCode) { events.add("failed " + errorCode); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdLeftApplication() { events.add("left"); }
    }

    @Test
    public void bothAdaptersLoadTheirKeyToTheFailureAndRefuseAnEmptyOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TAPPXMediationBannerAd banner = new TAPPXMediationBannerAd();
        banner.requestBannerAd(activity, new Recorder(), "[0x0]key|0|a=1", AdSize.BANNER, null, null);
        TAPPXMediationInterstitialAd interstitial = new TAPPXMediationInterstitialAd();
        interstitial.requestInterstitialAd(activity, new Recorder(), "key", null, null);
        // The empty key fails at once, before the looper runs, which is why "failed 1" is the only
        // event before idling. The two keyed requests report "failed 2" only after their queued
        // work runs.
        interstitial.requestInterstitialAd(activity, new Recorder(), "", null, null);
        assertEquals(Arrays.asList("failed 1"), events);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed 1", "failed 2", "failed 2"), events);
        banner.onDestroy();
    }
}
