/*
 * Stand-in for the Tappx install-tracking server, which is not served here: a plain HTTP server on
 * loopback (ephemeral port) that answers each post with the reply it is given ("1" accepts the
 * install) and keeps the posted bodies. Tests start it and point the application meta-data
 * com.tappx.track_install_url at getUrl().
 */
package com.tappx;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InstallTrackingServer {

    private final HttpServer mServer;
    private final List<String> mPosts = Collections.synchronizedList(new ArrayList<String>());
    private volatile String mReply = "1";

    public InstallTrackingServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                mPosts.add(body.toString("UTF-8"));
                byte[] reply = mReply.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        mServer.start();
    }

    public String getUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + mServer.getAddress().getPort() + "/";
    }

    public void setReply(String reply) {
        mReply = reply;
    }

    public List<String> getPosts() {
        return mPosts;
    }

    public void stop() {
        mServer.stop(0);
    }
}
