/*
 * Checks that analytics reports reach their destinations: an event and a goal sent through the
 * AnalyticsManager singleton show up as event hits on the Google Analytics tracker read from its
 * adapter. The same goal reported twice yields one hit. The cross-selling queue then sends a ping
 * to a local CrossSellingServer. The server's ping URL is written into a static field before the
 * manager is used, and the finally block stops the server whether or not the assertions pass.
 */
package com.garlano.ituner.analytics;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garlano.agcrossselling2.AGCrossSelling2;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Utils;
import com.garlano.itunerlib.R;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import crosssellingserver.CrossSellingServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    /**
     * Keeps only hits whose "&t" is "event" and joins "&ec" and "&ea" with a slash, in the order
     * getSentHits returns them; the expected list below shows that reportEvent's first two
     * arguments land under those two keys.
     */
    private static List<String> events(Tracker tracker) {
        List<String> events = new ArrayList<>();
        for (Map<String, String> hit : tracker.getSentHits()) {
            if ("event".equals(hit.get("&t"))) {
                events.add(hit.get("&ec") + "/" + hit.get("&ea"));
            }
        }
        return events;
    }

    @Test
    public void eventsAndGoalsReachBothNetworksAndAGoalOnlyOnce() throws Exception {
        CrossSellingServer server = new CrossSellingServer();
        // Set before anything posts to the cross-selling queue, so its pings land on this server
        // and can be read back with pings().
        AGCrossSelling2Utils.AGCS2_REMOTE_URL = server.pingUrl();
        try {
            AnalyticsManager manager = AnalyticsManager.getInstance();
            Tracker tracker = ReflectionHelpers.getField(manager.getAdapter(Network.GoogleAnalytics), "mTracker");
            // The tracker belongs to a singleton and may already hold hits, so only the hits added
            // after this count are compared.
            int before = events(tracker).size();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            manager.onActivityResume(activity);

            manager.reportEvent("TRIED_TO_PLAY", "RADIO", "Radio Seven", 7);
            manager.reportGoalReached("USED_RECORD", 1, R.string.pref_key_goal_used_record);
            // Same name and same preference key as the line above; the expected list holds a
            // single GOAL_REACHED entry, so this second report must add nothing.
            manager.reportGoalReached("USED_RECORD", 1, R.string.pref_key_goal_used_record);

            List<String> events = events(tracker);
            assertEquals(List.of("TRIED_TO_PLAY/RADIO", "GOAL_REACHED/USED_RECORD"), events.subList(before, events.size()));
            // Waits, up to 10 seconds, for a countDown posted to the cross-selling queue behind
            // the reports; the assertion fails if the queue never runs it.
            CountDownLatch drained = new CountDownLatch(1);
            AGCrossSelling2.postSafeRunnableInAGCS2Queue(drained::countDown);
            assertTrue(drained.await(10, TimeUnit.SECONDS));
            // The ping is sent asynchronously, so the looper is idled until the server has
            // recorded at least one ping under "pg".
            idleUntil(() -> !server.pings("pg").isEmpty());
            assertEquals("1", server.pings("pg").get(0).get("gi"));
        } finally {
            server.stop();
        }
    }
}
