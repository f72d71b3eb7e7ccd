package com.garlano.player;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * A small HTTP server on loopback for the tests: serves fixed playlists and endless streams.
 */
public class LoopbackServer implements AutoCloseable {

    private final HttpServer mServer;

    public LoopbackServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    /** Serves the text at the path; returns its URL. */
    public String serve(String path, String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        mServer.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return url(path);
    }

    /** Serves the bytes at the path over and over until the client hangs up; returns its URL. */
    public String stream(String path, byte[] chunk) {
        mServer.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                while (true) {
                    out.write(chunk);
                    out.flush();
                    Thread.sleep(5);
                }
            } catch (IOException | InterruptedException e) {
                // the client hung up
            }
        });
        return url(path);
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
