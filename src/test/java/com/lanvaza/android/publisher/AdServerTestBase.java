package com.lanvaza.android.publisher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanvaza.adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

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

    /** Runs the main looper until the condition holds (HTTP replies arrive on other threads). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object object, String name) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An ad reply with one unit, in the format that TSPinger parses. */
    String adReply(String adapter, String unitJson) {
        return "{\"status\":{\"value\":\"ok\"},\"adapter_name\":\"" + adapter + "\",\"next_request_in_seconds\":30,"
                + "\"close_button\":{\"width\":40,\"height\":40,\"wait_time\":0},"
                + "\"ad_units\":[{\"imp_url\":\"" + server.url() + "/imp\",\"click_url\":\"" + server.url() + "/click\""
                + (unitJson.isEmpty() ? "" : "," + unitJson) + "}]}";
    }
}
