package com.garlano.ituner.data;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlano.ituner.data.api.API;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Starts the replacement API server on loopback and points the app's base URL setting at it.
 */
public final class TestServer {

    public static ApiServer start() throws Exception {
        ApiServer server = ApiServer.start();
        Preferences.setStringSetting(R.string.pref_key_other_api_base_url, server.getUrl());
        return server;
    }

    /**
     * Runs the main looper (where Volley delivers replies) until the condition holds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Records how a request ended.
     */
    public static class Result implements API.APIRequestFinishedListener {
        public Boolean success;
        public String error;

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onError(String result) {
            success = false;
            error = result;
        }
    }
}
