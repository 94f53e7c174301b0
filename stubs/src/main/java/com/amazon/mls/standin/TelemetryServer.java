/*
 * Stand-in for the telemetry ("sushi") upload service that MLS posts its event files to. It is not
 * the real service: a small HTTP server on 127.0.0.1 that takes gzipped JSON uploads at
 * /1/events/<sourceGroup>, unzips and keeps them in memory. Point the library at it with the
 * system property mls.sushi.endpoint set to getBaseUrl().
 */
package com.amazon.mls.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class TelemetryServer {
    private static final String EVENTS_PATH = "/1/events/";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** One accepted upload. */
    public static class Upload {
        public final String sourceGroup;
        public final String uploadTimestamp;
        /** The unzipped body: {"events":[{"data":...},...]}. */
        public final String body;

        Upload(String sourceGroup, String uploadTimestamp, String body) {
            this.sourceGroup = sourceGroup;
            this.uploadTimestamp = uploadTimestamp;
            this.body = body;
        }
    }

    private final List<Upload> uploads = new ArrayList<>();
    private HttpServer server;
    private int failuresLeft;

    /**
     * Starts serving on 127.0.0.1.
     *
     * @param port the port, or 0 for one chosen now
     */
    public synchronized TelemetryServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext(EVENTS_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    exchange.sendResponseHeaders(receive(exchange), -1);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return this;
    }

    public synchronized String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Answers the next {@code count} uploads with HTTP 500, as a failing service would. */
    public synchronized void failNextUploads(int count) {
        failuresLeft = count;
    }

    /** @return the uploads accepted so far */
    public synchronized List<Upload> getUploads() {
        return new ArrayList<>(uploads);
    }

    private int receive(HttpExchange exchange) throws IOException {
        final byte[] raw = readAll(exchange.getRequestBody());
        synchronized (this) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                return 405;
            }
            if (failuresLeft > 0) {
                failuresLeft--;
                return 500;
            }
            if (!"gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                return 400;
            }
            final String body;
            try {
                body = new String(readAll(new GZIPInputStream(new ByteArrayInputStream(raw))), UTF_8);
            } catch (IOException e) {
                return 400;
            }
            final String sourceGroup = exchange.getRequestURI().getPath().substring(EVENTS_PATH.length());
            uploads.add(new Upload(sourceGroup, exchange.getRequestHeaders().getFirst("X-Upload-Timestamp"), body));
            return 200;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
