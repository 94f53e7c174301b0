/*
 * Stand-in for the media storage service that recorded messages and announcements are uploaded
 * to. It is not the real service: a small HTTP server on 127.0.0.1 that takes
 * POST /media with a bearer token, keeps the body in memory and answers {"mediaId": "..."}.
 * Point MediaStorageServiceClient at it with the shared preference MEDIA_STORAGE_ENDPOINT
 * (preferences COMMS_SHARED_PREFS) set to getBaseUrl().
 */
package com.amazon.comms.common.network.standin;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class MediaStorageServer {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** One stored upload. */
    public static class Media {
        public final String kind;
        public final String owner;
        public final byte[] bytes;

        Media(final String kind, final String owner, final byte[] bytes) {
            this.kind = kind;
            this.owner = owner;
            this.bytes = bytes;
        }
    }

    private final Map<String, Media> mStored = new LinkedHashMap<>();
    private HttpServer mServer;

    /** Starts serving on 127.0.0.1; port 0 picks a free one. */
    public synchronized MediaStorageServer start(final int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/media", new HttpHandler() {
            @Override
            public void handle(final HttpExchange exchange) throws IOException {
                try {
                    receive(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        mServer.start();
        return this;
    }

    public synchronized String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    /** What was stored, by media id, oldest first. */
    public synchronized Map<String, Media> getStored() {
        return new LinkedHashMap<>(mStored);
    }

    private void receive(final HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            return;
        }
        final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.length() <= 7) {
            exchange.sendResponseHeaders(401, -1);
            return;
        }
        final byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = ByteStreams.toByteArray(in);
        }
        if (body.length == 0) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        final String mediaId = "media-" + UUID.randomUUID();
        synchronized (this) {
            mStored.put(mediaId, new Media(exchange.getRequestHeaders().getFirst("X-Amzn-Media-Kind"),
                    exchange.getRequestHeaders().getFirst("X-Amzn-Owner"), body));
        }
        final byte[] answer = ("{\"mediaId\":\"" + mediaId + "\"}").getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(201, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
