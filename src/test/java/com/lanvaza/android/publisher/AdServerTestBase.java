package com.lanvaza.android.publisher;

import android.app.Activity;

import com.lanvaza.adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** Starts the ad-server stand-in on loopback and points the SDK at it. */
abstract class AdServerTestBase {
    AdServer server;
    Activity activity;

    @Before
    public void startServer() throws Exception {
        server = new AdServer();
        System.setProperty(TSUtils.SERVER_PROPERTY, server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        System.clearProperty(TSUtils.SERVER_PROPERTY);
        server.stop();
    }

    /** An ad reply with one unit, in the format that TSPinger parses. */
    String adReply(String adapter, String unitJson) {
        return "{\"status\":{\"value\":\"ok\"},\"adapter_name\":\"" + adapter + "\",\"next_request_in_seconds\":30,"
                + "\"close_button\":{\"width\":40,\"height\":40,\"wait_time\":0},"
                + "\"ad_units\":[{\"imp_url\":\"" + server.url() + "/imp\",\"click_url\":\"" + server.url() + "/click\""
                + (unitJson.isEmpty() ? "" : "," + unitJson) + "}]}";
    }
}
