/*
 * Exercises CoverageManager, the singleton from CoverageManager.get(), against a server that
 * covers only US, with Retrofit set up in setUp using the right token. The helper check starts a
 * coverage check, with or without force, and waits until the Outcome listener has recorded a
 * callback. Tests then read the coverage status and next recheck time from PersistenceManager and
 * count the /v2/coverage requests, which shows whether an answer came from stored state or from
 * the server.
 */
package com.renvatec.beaudiencesdk.model;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renvatec.beaudiencesdk.AudienceTestSupport;
import com.renvatec.beaudiencesdk.model.manager.RetrofitManager;
import com.renvatec.beaudiencesdk.server.AudienceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The coverage states, their recheck times and the counters that force a check.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverageManagerTest {

    /**
     * Keeps the last callback as a word; it stays null until any callback fires, which check uses
     * as its wait condition.
     */
    private static class Outcome implements CoverageManager.CoverageListener {
        String result;

        @Override
        public void onCountryCovered() {
            result = "covered";
        }

        @Override
        public void onCountryNotCovered() {
            result = "not covered";
        }

        @Override
        public void onError(String error) {
            result = "error";
        }
    }

    private Context context;
    private AudienceServer server;
    private final CoverageManager manager = CoverageManager.get();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AudienceTestSupport.installPlayServices();
        server = AudienceTestSupport.startServer("{}", "US");
        RetrofitManager.setupRetrofit(AudienceTestSupport.TOKEN, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Passes force through to checkCoverage and blocks until the listener has answered.
     */
    private Outcome check(boolean force) {
        Outcome outcome = new Outcome();
        manager.checkCoverage(context, force, outcome);
        idleUntil(() -> outcome.result != null);
        return outcome;
    }

    @Test
    public void unansweredCheckStaysPendingUntilItsRecheckTime() throws Exception {
        // Without an advertising id the request names no country, and the server cannot answer.
        Outcome outcome = new Outcome();
        // The advertising id listener is driven directly, its onError standing for a failed id
        // lookup.
        new CoverageManagerGaidListener(manager, context, outcome).onError();
        idleUntil(() -> outcome.result != null);

        assertEquals("error", outcome.result);
        // The server answers 204 to a request that names no country.
        assertEquals(204, server.getReceived("/v2/coverage").get(0).status);
        assertEquals(CoverageManager.CoverageStatus.PENDING, manager.getCoverageStatus(context));
        long recheckIn = PersistenceManager.getNextCoverageCheck(context) - System.currentTimeMillis();
        // An unanswered check is retried after 12 hours; the 11-hour lower bound allows for time
        // spent in the test.
        assertTrue(recheckIn > 11 * 3600 * 1000L && recheckIn <= 12 * 3600 * 1000L);

        // Before the recheck time an unforced check answers not covered from stored state without
        // asking the server again, which leaves one request in the count.
        assertEquals("not covered", check(false).result);
        assertEquals(1, server.getReceived("/v2/coverage").size());
    }

    @Test
    public void checkedCountryIsAskedAgainOnlyWhenForced() throws Exception {
        assertEquals("covered", check(false).result);
        assertEquals(CoverageManager.CoverageStatus.CHECKED, manager.getCoverageStatus(context));
        // A CHECKED status answers covered locally, so the count stays at one.
        assertEquals("covered", check(false).result);
        assertEquals(1, server.getReceived("/v2/coverage").size());

        // Forcing sends a new request even though the status is CHECKED.
        assertEquals("covered", check(true).result);
        assertEquals(2, server.getReceived("/v2/coverage").size());
    }

    @Test
    public void refusedCheckIsAnErrorAndIsReported() throws Exception {
        // The server refuses the wrong token with 401.
        RetrofitManager.setupRetrofit("wrong-token", null);

        assertEquals("error", check(false).result);
        assertEquals(401, server.getReceived("/v2/coverage").get(0).status);
        assertEquals(CoverageManager.CoverageStatus.PENDING, manager.getCoverageStatus(context));
        // A refused check stores no recheck time, unlike the 204 case, so getNextCoverageCheck
        // stays 0.
        assertEquals(0, PersistenceManager.getNextCoverageCheck(context));
        // The refusal is also reported to /v2/log.
        idleUntil(() -> !server.getReceived("/v2/log").isEmpty());
    }

    @Test
    public void countersForceACheckAndStartAgain() throws Exception {
        BeAnalytics analytics = new BeAnalytics();
        // Four calls from the opt-out path send nothing; the fifth, below, forces a check.
        for (int open = 1; open < 5; open++) {
            analytics.pingCoverageAfterXAppOpenFromOptout(context, "test-aid");
        }
        AudienceTestSupport.settle();
        assertTrue(server.getReceived("/v2/coverage").isEmpty());
        analytics.pingCoverageAfterXAppOpenFromOptout(context, "test-aid");
        idleUntil(() -> server.getReceived("/v2/coverage").size() == 1);
        AudienceTestSupport.settle();
        // Increasing the counter gives 1, which shows that the check set the app-open counter back
        // to 0.
        assertEquals(1, PersistenceManager.increaseAppOpenCounter(context));

        // Twenty calls of the regular path force the second check.
        for (int open = 1; open <= 20; open++) {
            analytics.pingCoverageAfterXAppOpen(context);
        }
        idleUntil(() -> server.getReceived("/v2/coverage").size() == 2);
        AudienceTestSupport.settle();
        // The coverage counter likewise restarts from 0 after the forced check.
        assertEquals(1, PersistenceManager.increaseCoverageCounter(context));
    }
}
