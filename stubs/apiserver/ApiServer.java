package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app's API server, which this project does not have. A small working
 * replacement on loopback: it serves the catalogue of its data file (catalogue.json) as sync
 * batches since a timestamp, signs up Facebook and e-mail users with tokens (checking e-mail logins
 * against the password hashes it keeps), keeps each user's favorites,
 * takes event uploads, and answers podcast, song and ad requests from the data file.
 * Start: java -cp ... apiserver.ApiServer [port] (default 8080, the app's default base URL).
 */
public class ApiServer {

    private final HttpServer mServer;
    private final JSONObject mData;
    private final Map<String, String> mTokensByFacebookId = new HashMap<>();
    /** Users signed up with an e-mail: their password hash and token. */
    private final Map<String, String[]> mUsersByEmail = new HashMap<>();
    private final Map<String, JSONArray> mFavorites = new HashMap<>();
    private final Map<String, String> mFavoritesTimestamps = new HashMap<>();
    /** The event uploads taken, in order. */
    public final List<JSONObject> mEvents = new ArrayList<>();
    private int mFavoritesVersion;

    public ApiServer(File dataFile, int port) throws IOException, JSONException {
        mData = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** The server with the data file that ships with it, on a free port. */
    public static ApiServer start() throws IOException, JSONException {
        return new ApiServer(new File("stubs/apiserver/catalogue.json"), 0);
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(new File("stubs/apiserver/catalogue.json"),
                args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server at " + server.getUrl());
    }

    /** The base URL to give the app (its pref_key_other_api_base_url setting). */
    public String getUrl() {
        return "http://localhost:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            JSONObject params = params(exchange);
            String path = exchange.getRequestURI().getPath().substring(1);
            synchronized (this) {
                reply = answer(path, params);
            }
            if (reply == null) {
                status = 404;
                reply = "{\"error\":\"unknown path\"}";
            }
        } catch (Exception e) {
            status = 400;
            reply = "{\"error\":" + JSONObject.quote(e.toString()) + "}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The request's JSON body, or its form fields as a JSON object. */
    private static JSONObject params(HttpExchange exchange) throws IOException, JSONException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(buffer);
        }
        String body = buffer.toString(StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json")) {
            return new JSONObject(body.isEmpty() ? "{}" : body);
        }
        JSONObject params = new JSONObject();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private String answer(String path, JSONObject params) throws JSONException {
        String token = params.optString("user_token", "");
        String country = params.optString("country", "us");
        switch (path) {
            case "sync":
                return sync(params.optLong("timestamp", 0)).toString();
            case "user/facebook": {
                String facebookId = params.optString("facebook_id", "");
                if (facebookId.isEmpty() || params.optString("facebook_token", "").isEmpty()) {
                    return new JSONObject().put("error_code", 1).toString();
                }
                String userToken = mTokensByFacebookId.get(facebookId);
                if (userToken == null) {
                    userToken = UUID.randomUUID().toString();
                    mTokensByFacebookId.put(facebookId, userToken);
                    mFavorites.put(userToken, new JSONArray());
                    mFavoritesTimestamps.put(userToken, "0");
                }
                return new JSONObject().put("error_code", 0).put("user_token", userToken).toString();
            }
            case "user/register":
            case "user/login": {
                String email = params.optString("email", "");
                String password = params.optString("password", "");
                String[] user = mUsersByEmail.get(email);
                if (email.isEmpty() || password.isEmpty()) {
                    return new JSONObject().put("error_code", 1).toString();
                }
                if (path.equals("user/register")) {
                    if (user != null) {
                        return new JSONObject().put("error_code", 3).toString();
                    }
                    user = new String[]{password, UUID.randomUUID().toString()};
                    mUsersByEmail.put(email, user);
                    mFavorites.put(user[1], new JSONArray());
                    mFavoritesTimestamps.put(user[1], "0");
                } else if (user == null || !user[0].equals(password)) {
                    return new JSONObject().put("error_code", 4).toString();
                }
                return new JSONObject().put("error_code", 0).put("user_token", user[1]).toString();
            }
            case "favorites/get": {
                if (!mFavorites.containsKey(token)) {
                    return new JSONObject().put("error_code", 2).toString();
                }
                String timestamp = mFavoritesTimestamps.get(token);
                JSONObject reply = new JSONObject().put("error_code", 0).put("favorites_timestamp", timestamp);
                if (!timestamp.equals(params.optString("favorites_timestamp"))) {
                    reply.put("favorites", mFavorites.get(token));
                }
                return reply.toString();
            }
            case "favorites/set": {
                JSONArray favorites = params.optJSONArray("favorites");
                if (!mFavorites.containsKey(token) || favorites == null) {
                    return objects(true, "message", mFavorites.containsKey(token) ? "No favorites" : "Unknown user");
                }
                mFavorites.put(token, favorites);
                mFavoritesTimestamps.put(token, "" + (++mFavoritesVersion));
                return objects(false, "message", null);
            }
            case "events":
                if (params.optString("udid", "").isEmpty()) {
                    return objects(true, "error_message", "No device id");
                }
                mEvents.add(params);
                return objects(false, "error_message", null);
            case "ads/priorities":
                return byCountry("ad_priorities", country).toString();
            case "ads/settings":
                return byCountry("ad_settings", country).toString();
            case "podcast/info":
                return find("podcasts", "id", params.optString("podcast_id")).toString();
            case "song/info": {
                if (params.has("song_id")) {
                    return find("songs", "id", params.optString("song_id")).toString();
                }
                String[] parts = params.optString("metadata").split(" - ", 2);
                JSONArray found = new JSONArray();
                for (JSONObject song : rows(mData.getJSONArray("songs"))) {
                    if (parts.length == 2 && song.optString("artist").equalsIgnoreCase(parts[0].trim())
                            && song.optString("name").equalsIgnoreCase(parts[1].trim())) {
                        found.put(song);
                    }
                }
                return found.toString();
            }
        }
        return null;
    }

    private static String objects(boolean error, String messageKey, String message) throws JSONException {
        JSONObject objects = new JSONObject().put("error", error);
        if (message != null) objects.put(messageKey, message);
        return new JSONObject().put("objects", objects).toString();
    }

    private JSONObject byCountry(String key, String country) throws JSONException {
        JSONObject all = mData.getJSONObject(key);
        return all.has(country) ? all.getJSONObject(country) : all.getJSONObject("default");
    }

    private JSONArray find(String table, String key, String value) throws JSONException {
        JSONArray found = new JSONArray();
        for (JSONObject row : rows(mData.getJSONArray(table))) {
            if (row.optString(key).equals(value)) found.put(row);
        }
        return found;
    }

    private static List<JSONObject> rows(JSONArray array) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) rows.add(array.getJSONObject(i));
        return rows;
    }

    /**
     * The radios and ops changed after the timestamp, with the relations and streams of those
     * radios, plus the whole reference data and lists; "timestamp" is the newest change sent.
     */
    private JSONObject sync(long since) throws JSONException {
        JSONObject reply = new JSONObject();
        long newest = since;
        Set<Long> radioIds = new HashSet<>();
        JSONArray radios = new JSONArray(), ops = new JSONArray();
        for (JSONObject radio : rows(mData.getJSONArray("radios"))) {
            if (radio.getLong("updated") > since) {
                radios.put(radio);
                radioIds.add(radio.getLong("radio_id"));
                newest = Math.max(newest, radio.getLong("updated"));
            }
        }
        for (JSONObject op : rows(mData.getJSONArray("ops"))) {
            if (op.getLong("updated") > since) {
                ops.put(op);
                newest = Math.max(newest, op.getLong("updated"));
            }
        }
        for (String table : new String[]{"radio_cities", "radio_genres", "streams"}) {
            JSONArray sent = new JSONArray();
            for (JSONObject row : rows(mData.getJSONArray(table))) {
                if (radioIds.contains(row.getLong("radio_id"))) sent.put(row);
            }
            reply.put(table, sent);
        }
        for (String table : new String[]{"countries", "states", "cities", "genres", "lists", "list_details"}) {
            reply.put(table, mData.getJSONArray(table));
        }
        return reply.put("radios", radios).put("ops", ops).put("timestamp", newest);
    }
}
