/*
 * Drives TAPPXAdInterstitial as TappxInterstitial does: Configure returns a
 * PublisherInterstitialAd and starts the load, and IsLoaded and Show are checked after the main
 * looper runs. StandInAdServer.setFill decides whether the load fills, and tearDown sets it back
 * to false. TAPPXAds.GetTargetingExtras builds the request extras from the key, the activity and
 * the given map, keeping the device info of the first key until ClearData.
 */
package com.tappx;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.StandInAdServer;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.tappx.mediation.BaseAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The interstitial as TappxInterstitial drives it (Configure, IsLoaded, Show), and the targeting
 * extras that each request carries.
 */
@RunWith(RobolectricTestRunner.class)
public class TAPPXAdInterstitialTest {

    private Activity activity;
    /**
     * Records callbacks in order, as strings with the error code on failure.
     */
    private final RecordingAdListener listener = new RecordingAdListener();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        StandInAdServer.setFill(false);
    }

    @Test
    public void loadEndsInFailureLaterAndNothingShows() {
        // Dispatches from earlier tests are counted too, so the test compares against this
        // starting value.
        int dispatches = GoogleAnalytics.getInstance(activity).getDispatchCount();
        PublisherInterstitialAd ad = TAPPXAdInterstitial.Configure(activity, "key", listener);
        assertTrue(listener.events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // The load fails with code 2 once the main looper runs; afterwards the ad is not loaded
        // and Show returns false.
        assertEquals(Arrays.asList("failed 2"), listener.events);
        assertFalse(TAPPXAdInterstitial.IsLoaded(ad));
        assertFalse(TAPPXAdInterstitial.Show(ad));

        // The request is tracked on its own thread.
        idleUntil(() -> GoogleAnalytics.getInstance(activity).getDispatchCount() != dispatches);
        // Exactly one dispatch is added, not more.
        assertEquals(dispatches + 1, GoogleAnalytics.getInstance(activity).getDispatchCount());
    }

    @Test
    public void aFilledAdIsShownAndThenClosed() {
        StandInAdServer.setFill(true);
        PublisherInterstitialAd ad = TAPPXAdInterstitial.Configure(activity, "key", listener);
        shadowOf(Looper.getMainLooper()).idle();
        // A filled ad is loaded after the looper runs, and Show returns true.
        assertTrue(TAPPXAdInterstitial.IsLoaded(ad));
        assertTrue(TAPPXAdInterstitial.Show(ad));
        shadowOf(Looper.getMainLooper()).idle();
        // Showing fires opened and then closed, following loaded.
        assertEquals(Arrays.asList("loaded", "opened", "closed"), listener.events);
    }

    @Test
    public void targetingCarriesTheDeviceInfoOfTheFirstKeyUntilClearData() {
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("custom", "1");
        // Clears the data kept from earlier calls, so the first key below is the one that gets
        // stored.
        TAPPXAds.ClearData();
        Bundle first = TAPPXAds.GetTargetingExtras("k1", activity, extra);
        assertEquals("k1", first.getString("tkk"));
        assertEquals("1", first.getString("custom"));
        // The custom entry is copied into the bundle and the given map is left empty.
        assertTrue(extra.isEmpty());
        assertEquals(activity.getPackageName(), first.getString("tb"));
        // A second key still yields k1, the key stored by the first call.
        assertEquals("k1", TAPPXAds.GetTargetingExtras("k2", activity, null).getString("tkk"));
        TAPPXAds.ClearData();
        // After ClearData the next key, k2, is stored instead.
        assertEquals("k2", TAPPXAds.GetTargetingExtras("k2", activity, null).getString("tkk"));
    }

    @Test
    public void aConcreteMediationKeyIsTheKeyWithoutTargeting() {
        // An anonymous subclass builds a MediationObj with key k1 and the flag true; for it the
        // method returns the key itself.
        BaseAd.MediationObj mediation = new BaseAd.MediationObj("k1", null, true, null, null, null) {};
        assertEquals("k1", TAPPXAds.GetRealKeyForMediationAndCorrectTargeting(mediation, null));
    }
}
