/*
 * Checks that BeAudienceCustomResourcesHelper sends the source opt-out to /v2/optout with the
 * app's package name and records in the default shared preferences whether it was sent. Each test
 * sets up Retrofit with its own token, the right one or a wrong one, so the server either accepts
 * the request or refuses it with 401, and the refusal is reported to /v2/log.
 */
package com.renvatec.beaudiencesdk.model.helper;

import static com.garlano.ituner.TestSupport.idleUntil;
import static com.renvatec.beaudiencesdk.AudienceTestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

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
 * The source opt-out and its failure.
 */
@RunWith(RobolectricTestRunner.class)
public class BeAudienceCustomResourcesHelperTest {

    private Context context;
    private AudienceServer server;
    /**
     * The default shared preferences, where the helper stores the beaudience_source_optout_sent
     * flag.
     */
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // No covered countries are given because coverage plays no part in the opt-out.
        server = AudienceTestSupport.startServer("{}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sourceOptOutIsSentAndMarked() throws Exception {
        // The token is set in each test rather than in setUp because the tests need different
        // tokens.
        RetrofitManager.setupRetrofit(AudienceTestSupport.TOKEN, null);
        BeAudienceCustomResourcesHelper.get().sourceOptOut(context, null);
        idleUntil(() -> !server.getReceived("/v2/optout").isEmpty());
        AudienceTestSupport.settle();

        assertEquals(context.getPackageName(),
                json(server.getReceived("/v2/optout").get(0).body).get("packageName").getAsString());
        // The default of false means that only a stored true passes.
        assertTrue(preferences.getBoolean("beaudience_source_optout_sent", false));
    }

    @Test
    public void refusedSourceOptOutIsUnmarkedAndReported() throws Exception {
        RetrofitManager.setupRetrofit("wrong-token", null);
        BeAudienceCustomResourcesHelper.get().sourceOptOut(context, null);
        // Waits for the log report, which comes after the refused opt-out.
        idleUntil(() -> !server.getReceived("/v2/log").isEmpty());

        assertEquals(401, server.getReceived("/v2/optout").get(0).status);
        // The reported message includes the 401 status.
        assertTrue(json(server.getReceived("/v2/log").get(0).body).get("message").getAsString().contains("401"));
        // The default of true means that this passes only if false was actually stored, not if the
        // key was left unset.
        assertFalse(preferences.getBoolean("beaudience_source_optout_sent", true));
    }
}
