/*
 * Drives Interstitial as SmaatoInterstitial does, with publisher, adspace and user gender set, and
 * records each listener callback as a word. Whether a load fills is set through
 * StandInAdServer.setFill, which tearDown sets back to false, so each test starts unfilled.
 * Callbacks arrive only when the main looper is idled, which gives the order load, idle, show,
 * idle.
 */
package com.smaato.soma.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.StandInAdServer;
import com.smaato.soma.internal.requests.settings.UserSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The interstitial as SmaatoInterstitial drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    /**
     * The listener callbacks in the order they fired.
     */
    private final List<String> events = new ArrayList<String>();
    private Interstitial interstitial;

    @Before
    public void setUp() {
        interstitial = new Interstitial(Robolectric.buildActivity(Activity.class).setup().get());
        interstitial.setInterstitialAdListener(new InterstitialAdListener() {
            public void onReadyToShow() { events.add("ready"); }
            public void onWillShow() { events.add("show"); }
            public void onWillOpenLandingPage() { events.add("landing"); }
            public void onWillClose() { events.add("close"); }
            public void onFailedToLoadAd() { events.add("failed"); }
        });
        interstitial.getAdSettings().setPublisherId(1);
        interstitial.getAdSettings().setAdspaceId(2);
        interstitial.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);
    }

    @After
    public void tearDown() {
        // The fill setting is static, so it is reset to keep an earlier test from filling the next
        // one.
        StandInAdServer.setFill(false);
    }

    @Test
    public void loadFailsLaterAndNothingShows() {
        // The failure does not arrive synchronously; it comes when the main looper runs.
        interstitial.asyncLoadNewBanner();
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        interstitial.show();
        shadowOf(Looper.getMainLooper()).idle();
        // show after a failed load adds no event, so failed is the only one.
        assertEquals(Arrays.asList("failed"), events);
    }

    @Test
    public void aFilledAdIsShownAndThenClosed() {
        StandInAdServer.setFill(true);
        interstitial.asyncLoadNewBanner();
        shadowOf(Looper.getMainLooper()).idle();
        interstitial.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Showing a filled ad fires show and then close, with no user action in between.
        assertEquals(Arrays.asList("ready", "show", "close"), events);
    }
}
