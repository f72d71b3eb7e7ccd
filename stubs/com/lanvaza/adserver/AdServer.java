// Stand-in for the LanvaZa ad server (ad requests, the retargeting list and the tracking ping),
// for the tests and the README's example: a plain HTTP server on loopback, on a free port. Point
// the SDK at it with System.setProperty("lanvaza.server", server.url()).
package com.lanvaza.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdServer {

    private final HttpServer server;
    private final Map<String, String> adReplies = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private volatile String activeApps = "{}";

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL, e.g. http://127.0.0.1:34567. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The reply (JSON, as the SDK parses it) to ad requests for this ad unit id. */
    public void putAd(String adUnitId, String replyJson) {
        adReplies.put(adUnitId, replyJson);
    }

    /** A creative's asset (image, video) served at this path. */
    public void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    /** The active_apps object of retargeting replies, e.g. {"k1":"com.example.app"}. */
    public void setActiveApps(String json) {
        activeApps = json;
    }

    /** Every request received, as path?query. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The number of requests received for a path. */
    public int count(String path) {
        int n = 0;
        for (String request : requests()) {
            if (request.equals(path) || request.startsWith(path + "?")) {
                n++;
            }
        }
        return n;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        String reply = null;
        byte[] body;
        if (path.equals("/ads/ad")) {
            reply = adReplies.get(parameter(query, "ad_unit_id"));
            if (reply == null) {
                reply = "{\"status\":{\"value\":\"no_ad\"}}";
            }
        } else if (path.equals("/ads/retargeting")) {
            reply = "{\"active_apps\":" + activeApps + "}";
        } else if (path.equals("/ads/ping")) {
            reply = "{\"OK\"}";
        }
        body = reply != null ? reply.getBytes(StandardCharsets.UTF_8) : files.get(path);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }
}
