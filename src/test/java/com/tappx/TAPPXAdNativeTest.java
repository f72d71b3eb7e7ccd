/*
 * Checks, under Robolectric, that TAPPXAdNative builds its ad object from the JSON of an app event
 * that StandInAdServer is set to send. setUp turns fill on. Each test queues an app event, creates
 * the ad with a RecordingAdListener, and idles the main looper before it asserts. tearDown turns
 * fill off and clears the app event because both settings are static and would otherwise carry
 * over into the next test.
 */
package com.tappx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.ads.StandInAdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * A native ad arrives as an app event of its ad view: its JSON is parsed and a click opens the
 * market URL.
 */
@RunWith(RobolectricTestRunner.class)
public class TAPPXAdNativeTest {

    private Activity activity;
    /**
     * JUnit makes a new test instance for each test, so this list of recorded callbacks ("loaded",
     * "failed 0", ...) always starts empty.
     */
    private final RecordingAdListener listener = new RecordingAdListener();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandInAdServer.setFill(true);
    }

    @After
    public void tearDown() {
        StandInAdServer.setFill(false);
        StandInAdServer.setAppEvent(null, null);
    }

    @Test
    public void appEventGivesTheAdAndItsClickOpensTheMarket() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Compresses a real 2x2 PNG and Base64-encodes it, so the "icon" field holds image bytes a
        // bitmap decoder can read.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        JSONObject json = new JSONObject().put("title", "Radio").put("description", "Listen")
                .put("icon", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT))
                .put("url_market", "market://details?id=radio").put("rate", "4.5");
        StandInAdServer.setAppEvent("native", json.toString());

        TAPPXAdNative ad = new TAPPXAdNative(activity, "key", listener);
        // Runs the tasks queued on the main looper so that the listener's callbacks are in place
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded"), listener.events);
        assertEquals("Radio", ad.getNativeAdObject().getTitle());
        assertEquals(4.5f, ad.getNativeAdObject().getRate(), 0f);

        // The click should start an ACTION_VIEW activity for the url_market value, and the shadow
        // activity records it.
        ad.getNativeAdObject().clickNativeAd(activity);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=radio", opened.getDataString());
    }

    @Test
    public void anUnreadableAppEventFailsTheAd() {
        // The JSON has only an empty title, and the test expects two failures, with codes 0 and
        // then 2, and no ad object.
        StandInAdServer.setAppEvent("native", "{\"title\":\"\"}");
        TAPPXAdNative ad = new TAPPXAdNative(activity, "key", listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed 0", "failed 2"), listener.events);
        assertNull(ad.getNativeAdObject());
    }
}
