package com.garlano.agcrossselling2.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP for the server bridge.
 */
public class RemoteConnUtils {
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Runs a GET and returns the open connection. An answer other than 2xx throws, like an
     * unreachable server.
     */
    public static HttpURLConnection executeGetRequestAndGetResponse(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        int status = connection.getResponseCode();
        if (status < 200 || status >= 300) {
            connection.disconnect();
            throw new IOException("HTTP " + status + " from " + url);
        }
        return connection;
    }
}
