package com.garlano.ituner.data;

import com.garlano.ituner.data.api.API;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;

import java.io.File;

import apiserver.ApiServer;

/**
 * Starts the replacement API server on loopback and points the app's base URL setting at it.
 */
public final class TestServer {

    public static ApiServer start() throws Exception {
        return pointAppAt(ApiServer.start());
    }

    /**
     * The server with the given data file instead of the one that ships with it.
     */
    public static ApiServer start(File data) throws Exception {
        return pointAppAt(new ApiServer(data, 0));
    }

    private static ApiServer pointAppAt(ApiServer server) {
        Preferences.setStringSetting(R.string.pref_key_other_api_base_url, server.getUrl());
        return server;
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
