/*
 * Covers time formatting, a view expand animation and two network helpers: a tracking-URL call and
 * a reachability task. The helpers run against a local loopback server, or against a socket that
 * accepts but never answers. The listener appends each result to a list, so a test can check both
 * which callback fired and how many times.
 */
package com.garlano.ituner.utils;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.garlano.ituner.MyApplication;
import com.garlano.player.LoopbackServer;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * JUnit creates a new instance for each test, so results never carry over between the
     * reachability tests.
     */
    private final List<String> mResults = new ArrayList<>();

    private final ReachabilityTestTask.OnResultListener mListener = new ReachabilityTestTask.OnResultListener() {
        @Override
        public void onTrue() {
            mResults.add("true");
        }

        @Override
        public void onFalse() {
            mResults.add("false");
        }
    };

    @Test
    public void timesAreMinutesAndSecondsUpToAnHour() {
        assertEquals("0:07", Utils.makeTimeString(MyApplication.getInstance(), 7));
        assertEquals("59:59", Utils.makeTimeString(MyApplication.getInstance(), 3599));
        // At 3600 seconds and above an hours field appears, so 3605 gives 1:00:05. Below that,
        // minutes are not padded, so 7 gives 0:07.
        assertEquals("1:00:05", Utils.makeTimeString(MyApplication.getInstance(), 3605));
    }

    @Test
    public void aViewExpandsToTheGivenHeight() {
        View view = new View(MyApplication.getInstance());
        // The view starts at height 0 and gone, so the expansion must both show it and grow it to
        // 120.
        view.setLayoutParams(new ViewGroup.LayoutParams(10, 0));
        view.setVisibility(View.GONE);
        UIUtils.expand(view, 120);
        // Advances the clock one second so the animation runs to its end.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(120, view.getLayoutParams().height);
    }

    @Test
    public void callsATrackingUrl() throws Exception {
        try (LoopbackServer server = new LoopbackServer()) {
            Utils.callTrackingURL(server.serve("/impression", "ok"));
            // The request runs asynchronously, so the test waits until the server has recorded
            // one.
            idleUntil(() -> !server.mRequests.isEmpty());
            assertEquals(List.of("/impression"), server.mRequests);
        }
    }

    @Test
    public void aReachableUrlAnswersTrue() throws Exception {
        try (LoopbackServer server = new LoopbackServer()) {
            new ReachabilityTestTask(server.serve("/ping", "ok"), 5000, mListener).execute();
            idleUntil(() -> !mResults.isEmpty());
            assertEquals(List.of("true"), mResults);
        }
    }

    @Test
    public void aUrlThatDoesNotAnswerInTimeAnswersFalseOnce() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            // The socket accepts the connection but never replies, so only the 60000 ms timeout
            // can end the check.
            new ReachabilityTestTask("http://127.0.0.1:" + silent.getLocalPort() + "/", 60000, mListener).execute();
            try (Socket accepted = silent.accept()) {
                // Runs the main looper 60 seconds ahead; the list must then hold exactly one
                // "false", with no "true" and no second result.
                ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
                assertEquals(List.of("false"), mResults);
            }
        }
    }
}
