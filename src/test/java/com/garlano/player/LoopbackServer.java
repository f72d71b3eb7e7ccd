package com.garlano.player;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * A small HTTP server on loopback for the tests: serves fixed playlists and endless streams.
 */
public class LoopbackServer implements AutoCloseable {

    private final HttpServer mServer;
    /** The paths asked for, in order. */
    public final List<String> mRequests = new CopyOnWriteArrayList<>();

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
            mRequests.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return url(path);
    }

    /** Serves the bytes at the path over and over until the client hangs up; returns its URL. */
    public String stream(String path, byte[] chunk) {
        return stream(path, chunk, null);
    }

    /**
     * Serves the bytes at the path over and over until the client hangs up; a client that asks
     * for ICY metadata gets the title after each chunk. Returns its URL.
     */
    public String stream(String path, byte[] chunk, String title) {
        mServer.createContext(path, exchange -> {
            boolean icy = title != null && "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
            byte[] meta = new byte[0];
            if (icy) {
                exchange.getResponseHeaders().add("icy-metaint", String.valueOf(chunk.length));
                byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
                meta = new byte[1 + (text.length + 15) / 16 * 16];
                meta[0] = (byte) ((meta.length - 1) / 16);
                System.arraycopy(text, 0, meta, 1, text.length);
            }
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                while (true) {
                    out.write(chunk);
                    if (icy) {
                        out.write(meta);
                    }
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
