package com.garlano.agcrossselling2.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Reads the JSON text of an answer.
 */
public class JSONUtils {

    /**
     * The whole body as UTF-8 text; the connection is closed afterwards.
     */
    public static String getStringFromHttpResponse(HttpURLConnection response) throws IOException {
        try (InputStream in = response.getInputStream()) {
            return FileUtils.readFully(in);
        } finally {
            response.disconnect();
        }
    }
}
