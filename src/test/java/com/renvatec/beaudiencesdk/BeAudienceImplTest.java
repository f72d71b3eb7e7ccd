/*
 * Drives the SDK's public entry points, BeAudienceImpl.init, collectCustomEvents and
 * runIntegrationTest, against an AudienceServer started for each test, then checks the requests
 * that server recorded for each path. Every test calls init first: it starts the server, points
 * the SDK at it and waits for the first coverage request, and tearDown relies on the server it
 * sets. Tests wait on a condition with idleUntil while the main looper runs, and use
 * AudienceTestSupport.settle before asserting that something did not arrive. Persisted SDK state
 * is read back through PersistenceManager and CoverageManager.
 */
package com.renvatec.beaudiencesdk;

import static com.garlano.ituner.TestSupport.idleUntil;
import static com.renvatec.beaudiencesdk.AudienceTestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvatec.beaudiencesdk.api.Environment;
import com.renvatec.beaudiencesdk.model.CoverageManager;
import com.renvatec.beaudiencesdk.model.PersistenceManager;
import com.renvatec.beaudiencesdk.server.AudienceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The host app's use of the SDK against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class BeAudienceImplTest {

    private Context context;
    private AudienceServer server;
    /**
     * Read by init, so a test that needs another environment must set it before calling init, as
     * the echo test does.
     */
    private Environment environment = Environment.LOCAL;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Registers the advertising id service before init, so the coverage and geolocation
        // requests can carry googleAid.
        AudienceTestSupport.installPlayServices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Blocks until the first /v2/coverage request is recorded, so each test continues with the
     * coverage answer already underway.
     */
    private void init(String configuration, String... coveredCountries) throws Exception {
        server = AudienceTestSupport.startServer(configuration, coveredCountries);
        BeAudienceImpl.init(context, AudienceTestSupport.TOKEN, environment, server.getUrl(), null);
        idleUntil(() -> !server.getReceived("/v2/coverage").isEmpty());
    }

    /**
     * Parses the body of the track upload at the given index, counted from 0 in arrival order, and
     * returns its information array, which holds the batched entries.
     */
    private JsonArray uploadedInformation(int upload) {
        return json(server.getReceived("/v2/track").get(upload).body).getAsJsonArray("information");
    }

    @Test
    public void initInCoveredCountryStartsTrackingAndSendsBe1AndGeoStats() throws Exception {
        // bsz sets how many entries are gathered before an upload, as the batching test shows; at
        // 1 the be1 entry is uploaded by itself.
        init("{\"tloo\":1,\"bsz\":1}", "US");
        idleUntil(() -> !server.getReceived("/v2/track").isEmpty() && !server.getReceived("/v2/geolocation").isEmpty());

        JsonObject coverageRequest = json(server.getReceived("/v2/coverage").get(0).body);
        // The device reports US, which is the only covered country here, so the answer is covered.
        assertEquals("US", coverageRequest.get("cc").getAsString());
        assertTrue(coverageRequest.has("googleAid"));
        assertEquals(CoverageManager.CoverageStatus.CHECKED, CoverageManager.get().getCoverageStatus(context));
        assertTrue(PersistenceManager.isTrackingEnabled(context));
        assertEquals(1, BeAudienceImpl.getBeAudienceConfiguration(context).getTloo());

        AudienceServer.Received track = server.getReceived("/v2/track").get(0);
        // Track uploads are sent gzip-compressed.
        assertEquals("gzip", track.contentEncoding);
        assertEquals("be1", uploadedInformation(0).get(0).getAsJsonObject()
                .getAsJsonObject("event").get("name").getAsString());
        assertTrue(json(server.getReceived("/v2/geolocation").get(0).body).has("googleAid"));
    }

    @Test
    public void initInUncoveredCountryDisablesTracking() throws Exception {
        // Tracking is switched on first so the test proves that init turns it off.
        PersistenceManager.setTrackingEnabled(context, true);
        // Only ES is covered while the request names US, so the server answers not covered.
        init("{\"bsz\":1}", "ES");
        idleUntil(() -> !PersistenceManager.isTrackingEnabled(context));
        // Gives a late track upload time to arrive before asserting that none was sent.
        AudienceTestSupport.settle();

        assertFalse(PersistenceManager.isTrackingEnabled(context));
        assertEquals(CoverageManager.CoverageStatus.PENDING, CoverageManager.get().getCoverageStatus(context));
        long recheckIn = PersistenceManager.getNextCoverageCheck(context) - System.currentTimeMillis();
        // The recheck lands within 30 minutes of now; the lower bound of 29 leaves a minute for
        // the time the test itself took.
        assertTrue(recheckIn > 29 * 60 * 1000L && recheckIn <= 30 * 60 * 1000L);
        assertTrue(server.getReceived("/v2/track").isEmpty());
    }

    @Test
    public void customEventsAreBatchedAndUploadedTogether() throws Exception {
        init("{\"bsz\":3}", "US");
        // A stored request means be1 has been recorded and is waiting for its batch to fill.
        idleUntil(() -> PersistenceManager.retrieveRequest(context) != null);

        // be1 plus this event make two entries, one short of the bsz of 3, so nothing is uploaded
        // yet.
        BeAudienceImpl.collectCustomEvents(context, "play", "radio-1", null, null, null);
        AudienceTestSupport.settle();
        assertTrue(server.getReceived("/v2/track").isEmpty());

        // The third entry fills the batch; the fourth argument ends up as eInfo2 in the event.
        BeAudienceImpl.collectCustomEvents(context, "stop", "radio-1", "42", null, null);
        idleUntil(() -> !server.getReceived("/v2/track").isEmpty());

        assertEquals("gzip", server.getReceived("/v2/track").get(0).contentEncoding);
        JsonArray information = uploadedInformation(0);
        // All three entries go up in one upload in the order they were collected: be1, play, stop.
        assertEquals(3, information.size());
        assertEquals("be1", information.get(0).getAsJsonObject().getAsJsonObject("event").get("name").getAsString());
        JsonObject stop = information.get(2).getAsJsonObject().getAsJsonObject("event");
        assertEquals("stop", stop.get("name").getAsString());
        assertEquals("42", stop.get("eInfo2").getAsString());
        // A successful upload clears the stored request.
        assertEquals(null, PersistenceManager.retrieveRequest(context));
    }

    @Test
    public void scheduledAcquisitionAddsTheEchoedIp() throws Exception {
        // In production Retrofit does not buffer the echo answer for a second read.
        environment = Environment.PRODUCTION;
        // With bsz at 2, be1 and the acquisition entry together fill the batch.
        init("{\"bsz\":2,\"aci\":5}", "US");
        idleUntil(() -> PersistenceManager.retrieveRequest(context) != null);

        // Advancing the main looper five minutes lets the scheduled acquisition run and ask /echo
        // for the address.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        idleUntil(() -> !server.getReceived("/v2/track").isEmpty());

        assertEquals(1, server.getReceived("/echo").size());
        // Entry 0 is be1; entry 1 is the acquisition, which carries the echoed address instead of
        // an event.
        JsonObject acquisition = uploadedInformation(0).get(1).getAsJsonObject();
        assertFalse(acquisition.has("event"));
        // The echo server reports the loopback address because the request comes from the same
        // machine.
        assertEquals("127.0.0.1", acquisition.get("ipAddressV4").getAsString());
    }

    @Test
    public void integrationTestSendsTenTestEvents() throws Exception {
        // bsz of 11 fits be1 and the ten test events in one batch, so a single upload holds them
        // all.
        init("{\"bsz\":11}", "US");
        idleUntil(() -> PersistenceManager.retrieveRequest(context) != null);

        BeAudienceImpl.runIntegrationTest(context);
        idleUntil(() -> !server.getReceived("/v2/track").isEmpty());

        // The integration test runs a second coverage check beside the one from init.
        assertEquals(2, server.getReceived("/v2/coverage").size());
        int testEvents = 0;
        for (JsonElement information : uploadedInformation(0)) {
            if ("Integration Test".equals(information.getAsJsonObject().getAsJsonObject("event").get("name").getAsString())) {
                testEvents++;
            }
        }
        assertEquals(1, server.getReceived("/v2/track").size());
        assertEquals(10, testEvents);
    }
}
