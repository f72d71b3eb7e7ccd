/*
 * Drives TAPPXAdBanner.ConfigureAndShowInLinearLayout as TappxBanner does: it builds or reuses a
 * PublisherAdView, places it in a LinearLayout found by id in the activity, and reports to a
 * RecordingAdListener. A load fails with code 2 only after the main looper runs, while a blank key
 * fails with code 1 at once and adds no view. Destroy is called last and must add no further
 * events.
 */
package com.tappx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The banner as TappxBanner drives it: configured and shown in its container, loaded to the
 * failure that the ad server stand-in gives, destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class TAPPXAdBannerTest {

    private Activity activity;
    private LinearLayout container;
    private final RecordingAdListener listener = new RecordingAdListener();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new LinearLayout(activity);
        // The layout needs an id because ConfigureAndShowInLinearLayout looks the container up by
        // id in the activity.
        container.setId(View.generateViewId());
        activity.setContentView(container);
    }

    @Test
    public void bannerIsShownInTheContainerAndFailsLaterOnTheMainThread() {
        // The third argument is the view from an earlier call, null here, so a new view is
        // created.
        PublisherAdView banner = TAPPXAdBanner.ConfigureAndShowInLinearLayout(activity, container.getId(), null, "key", 0, false, listener);
        assertSame(banner, container.getChildAt(0));
        assertTrue(listener.events.isEmpty());

        // The load fails with code 2 only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed 2"), listener.events);

        // TappxBanner hands the view back on its next load: it stays once in the container.
        assertSame(banner, TAPPXAdBanner.ConfigureAndShowInLinearLayout(activity, container.getId(), banner, "key", 0, false, listener));
        // Passing the same view back returns it without adding it a second time.
        assertEquals(1, container.getChildCount());
        // Destroying after the failure reports nothing further.
        TAPPXAdBanner.Destroy(banner);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed 2"), listener.events);
    }

    @Test
    public void anEmptyKeyFailsAtOnceWithoutAView() {
        // A key of only a space counts as empty: no view is returned, failure 1 is reported at
        // once and nothing is added to the container.
        assertNull(TAPPXAdBanner.ConfigureAndShowInLinearLayout(activity, container.getId(), null, " ", 0, false, listener));
        assertEquals(Arrays.asList("failed 1"), listener.events);
        assertEquals(0, container.getChildCount());
    }
}
