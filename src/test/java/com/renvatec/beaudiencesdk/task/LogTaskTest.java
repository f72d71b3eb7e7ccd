/*
 * Checks that LogTask posts a report to /v2/log holding the message, the payload and the stack
 * trace of the given throwable, and that it posts nothing when the stored configuration has alve
 * set to 9999. setUp starts a server and sets up Retrofit with the right token, so the only thing
 * that decides whether a report is sent is the task and the stored configuration.
 */
package com.renvatec.beaudiencesdk.task;

import static com.garlano.ituner.TestSupport.idleUntil;
import static com.renvatec.beaudiencesdk.AudienceTestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvatec.beaudiencesdk.AudienceTestSupport;
import com.renvatec.beaudiencesdk.model.PersistenceManager;
import com.renvatec.beaudiencesdk.model.config.BeAudienceConfiguration;
import com.renvatec.beaudiencesdk.model.manager.RetrofitManager;
import com.renvatec.beaudiencesdk.server.AudienceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogTaskTest {

    private Context context;
    private AudienceServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = AudienceTestSupport.startServer("{}");
        RetrofitManager.setupRetrofit(AudienceTestSupport.TOKEN, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logReportIsSent() throws Exception {
        // The exception is created in this test, so its stack trace names LogTaskTest, which the
        // last assertion relies on.
        new LogTask(context, "Coverage failed", "{\"cc\":\"US\"}", new IllegalStateException()).execute();
        idleUntil(() -> !server.getReceived("/v2/log").isEmpty());

        JsonObject log = json(server.getReceived("/v2/log").get(0).body);
        assertEquals("Coverage failed", log.get("message").getAsString());
        assertEquals("{\"cc\":\"US\"}", log.get("payload").getAsString());
        assertTrue(log.get("stackTrace").getAsString().contains("LogTaskTest"));
    }

    @Test
    public void sdkBelowTheAcceptedVersionSendsNoLog() throws Exception {
        // The configuration is stored before the task runs, because LogTask reads it when it
        // decides whether to send.
        PersistenceManager.setConfiguration(context, new Gson().fromJson("{\"alve\":9999}", BeAudienceConfiguration.class));
        // get() waits for the task to finish, and settle then gives any request time to arrive.
        new LogTask(context, "Coverage failed", null).execute().get();
        AudienceTestSupport.settle();

        // getReceived with no path covers every path, so no request of any kind reached the
        // server.
        assertTrue(server.getReceived().isEmpty());
    }
}
