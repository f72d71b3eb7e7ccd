/*
 * Stand-in for the BeAudience backend (the main API and the echo API), which cannot be had here:
 * a plain HTTP server on the loopback interface and an ephemeral port. It checks the auth header,
 * un-gzips and records every request, and answers coverage, geolocation, echo, log, opt-out and
 * track requests from its data (the token, the covered countries, the recheck delay and the
 * configuration it hands out) in the formats that the SDK's callbacks parse.
 */
package com.renvatec.beaudiencesdk.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class AudienceServer {

    public static final String AUTH_HEADER = "x-renvatec-auth";

    /**
     * A request as the server got it, with the status it answered.
     */
    public static class Received {
        public final String method;
        public final String path;
        public final int status;
        public final String contentEncoding;
        public final String body;

        Received(String method, String path, int status, String contentEncoding, String body) {
            this.method = method;
            this.path = path;
            this.status = status;
            this.contentEncoding = contentEncoding;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final String token;
    private final Set<String> coveredCountries;
    private final int recheckMinutes;
    private final JsonObject configuration;
    private final List<Received> received = new CopyOnWriteArrayList<>();

    /**
     * @param token          the only token that is accepted.
     * @param coveredCountries ISO country codes, upper case, where tracking is allowed.
     * @param recheckMinutes minutes after which an uncovered device may ask again.
     * @param configuration  the SDK settings handed out with each coverage answer.
     */
    public AudienceServer(String token, Set<String> coveredCountries, int recheckMinutes, JsonObject configuration)
            throws IOException {
        this.token = token;
        this.coveredCountries = coveredCountries;
        this.recheckMinutes = recheckMinutes;
        this.configuration = configuration;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * @return the base URL, for the environment override and the echo endpoint.
     */
    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public List<Received> getReceived() {
        return received;
    }

    /**
     * @return the requests received on a path, in order.
     */
    public List<Received> getReceived(String path) {
        List<Received> result = new CopyOnWriteArrayList<>();
        for (Received request : received) {
            if (request.path.equals(path)) {
                result.add(request);
            }
        }
        return result;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(encoding)) {
            in = new GZIPInputStream(in);
        }
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();

        int status;
        String answer;
        if (!token.equals(exchange.getRequestHeaders().getFirst(AUTH_HEADER))) {
            status = 401;
            answer = "{\"error\":\"unauthorized\"}";
        } else if (path.equals("/echo")) {
            status = 200;
            JsonObject ip = new JsonObject();
            ip.addProperty("ipAddr", exchange.getRemoteAddress().getAddress().getHostAddress());
            answer = ip.toString();
        } else if (!path.startsWith("/v2/") || !"POST".equals(exchange.getRequestMethod())) {
            status = 404;
            answer = "{\"error\":\"not found\"}";
        } else if (!isJsonObject(body)) {
            status = 400;
            answer = "{\"error\":\"bad request\"}";
        } else if (path.equals("/v2/coverage")) {
            answer = coverage(JsonParser.parseString(body).getAsJsonObject());
            status = answer == null ? 204 : 200;
        } else {
            // track, geolocation, log and optout are recorded and acknowledged
            status = 200;
            answer = "{}";
        }
        received.add(new Received(exchange.getRequestMethod(), path, status, encoding, body));

        if (answer == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /**
     * @return the answer for the device's country: the configuration, with the recheck delay when
     * the country is not covered; null (no content) when the request names no country.
     */
    private String coverage(JsonObject stats) {
        JsonElement country = stats.get("cc");
        if (country == null || country.isJsonNull() || country.getAsString().isEmpty()) {
            return null;
        }
        JsonObject answer = new JsonObject();
        if (!coveredCountries.contains(country.getAsString().toUpperCase())) {
            JsonObject coverageSettings = new JsonObject();
            coverageSettings.addProperty("d", recheckMinutes);
            answer.add("cs", coverageSettings);
        }
        answer.add("gs", configuration);
        return answer.toString();
    }

    private static boolean isJsonObject(String body) {
        try {
            return JsonParser.parseString(body).isJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
