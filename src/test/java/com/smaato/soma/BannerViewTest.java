/*
 * Drives BannerView with publisher, adspace and dimension set, as SmaatoBanner does, and records
 * the status of each banner passed to onReceiveAd. Time moves only when the main looper is idled,
 * so waitSeconds steps the clock forward and runs whatever reload was due. The auto reload test
 * walks through one BannerView, counting loads while the frequency, auto reload, window focus and
 * visibility change.
 */
package com.smaato.soma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.smaato.soma.bannerutilities.constant.BannerStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The banner as SmaatoBanner drives it, and its auto reload.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    private Activity activity;
    private BannerView banner;
    /**
     * The status of each received banner, in arrival order.
     */
    private final List<BannerStatus> received = new ArrayList<BannerStatus>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        banner = new BannerView(activity);
        banner.addAdListener(new AdListenerInterface() {
            @Override
            public void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface receivedBanner) {
                received.add(receivedBanner.getStatus());
            }
        });
        banner.getAdSettings().setPublisherId(1);
        banner.getAdSettings().setAdspaceId(2);
        banner.getAdSettings().setAdDimension(AdDimension.DEFAULT);
    }

    private void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void loadEndsInAnErrorLaterOnTheMainThread() {
        // The load reports nothing synchronously; its ERROR result arrives only once the main
        // looper runs.
        banner.asyncLoadNewBanner();
        assertTrue(received.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(BannerStatus.ERROR), received);
    }

    @Test
    public void autoReloadLoadsAtItsFrequencyWhileTheWindowIsShownAndFocused() {
        // Attached and shown, but without auto reload, the banner loads nothing in 120 seconds.
        activity.setContentView(banner);
        waitSeconds(120);
        assertEquals(0, received.size());

        // A frequency of 601 still brings a load at 60 seconds: none at 59, one at 60.
        banner.setAutoReloadFrequency(601);
        banner.setAutoReload(true);
        waitSeconds(59);
        assertEquals(0, received.size());
        waitSeconds(1);
        assertEquals(1, received.size());

        // After the frequency changes to 10, sixty seconds bring one more load and each later ten
        // seconds another.
        banner.setAutoReloadFrequency(10);
        banner.onWindowFocusChanged(true);
        waitSeconds(60);
        assertEquals(2, received.size());
        waitSeconds(10);
        assertEquals(3, received.size());

        // Losing window focus stops the reloads; regaining it brings the next load ten seconds
        // later.
        banner.onWindowFocusChanged(false);
        waitSeconds(30);
        assertEquals(3, received.size());
        banner.onWindowFocusChanged(true);
        waitSeconds(10);
        assertEquals(4, received.size());

        // A GONE window stops the reloads in the same way, and VISIBLE resumes them at the
        // frequency.
        banner.dispatchWindowVisibilityChanged(View.GONE);
        waitSeconds(30);
        assertEquals(4, received.size());
        banner.dispatchWindowVisibilityChanged(View.VISIBLE);
        waitSeconds(10);
        assertEquals(5, received.size());

        // Switching auto reload off stops further loads.
        banner.setAutoReload(false);
        waitSeconds(30);
        assertEquals(5, received.size());
    }
}
