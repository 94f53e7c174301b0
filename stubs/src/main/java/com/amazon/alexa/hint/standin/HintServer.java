/*
 * Stand-in for the hint service (not the real thing): a small HTTP server on this machine
 * (127.0.0.1) that answers the hint client from the hints it is given. The client's endpoint_*
 * strings point at port 18119; a test can start it on any port and point the client there.
 *  - GET .../hints?domain=D&...: 200 with the hints JSON given for domain D, or 204 if none, with
 *    a request id header.
 *  - POST .../hints/impressions: keeps the JSON body and answers 200.
 * It keeps each request's query and each impressions body, so what the client sent can be seen.
 */
package com.amazon.alexa.hint.standin;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HintServer {

    /** The port that the client's endpoint strings name. */
    public static final int DEFAULT_PORT = 18119;

    private final HttpServer mServer;
    private final Map<String, String> mHintsByDomain = new ConcurrentHashMap<>();
    private final List<Map<String, String>> mHintQueries = new CopyOnWriteArrayList<>();
    private final List<String> mImpressions = new CopyOnWriteArrayList<>();

    /**
     * Starts the server on 127.0.0.1.
     *
     * @param port the port, or 0 for any free one
     */
    public HintServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /**
     * @return the base URL of the server, e.g. http://127.0.0.1:18119
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /**
     * Gives the hints to answer for a domain: the JSON body of the answer.
     */
    public void putHints(String domain, String hintsJson) {
        mHintsByDomain.put(domain, hintsJson);
    }

    /**
     * @return the query parameters of each hints request received, oldest first
     */
    public List<Map<String, String>> getHintQueries() {
        return mHintQueries;
    }

    /**
     * @return the body of each impressions request received, oldest first
     */
    public List<String> getImpressions() {
        return mImpressions;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if ("GET".equals(method) && path.endsWith("/hints")) {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                mHintQueries.add(query);
                exchange.getResponseHeaders().set("X-Amzn-RequestId", UUID.randomUUID().toString());
                String hints = mHintsByDomain.get(query.get("domain"));
                if (hints == null) {
                    exchange.sendResponseHeaders(204, -1);
                } else {
                    respond(exchange, 200, hints);
                }
            } else if ("POST".equals(method) && path.endsWith("/hints/impressions")) {
                mImpressions.add(new String(ByteStreams.toByteArray(exchange.getRequestBody()), StandardCharsets.UTF_8));
                exchange.sendResponseHeaders(200, -1);
            } else {
                respond(exchange, 404, "No such resource: " + method + " " + path);
            }
        } finally {
            exchange.close();
        }
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new ConcurrentHashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    /**
     * Runs the server until it is killed: {@code HintServer [port] [domain=hints.json ...]}.
     */
    public static void main(String[] args) throws IOException {
        int port = DEFAULT_PORT;
        HintServer server = null;
        for (String arg : args) {
            if (server == null && arg.matches("\\d+")) {
                port = Integer.parseInt(arg);
                continue;
            }
            if (server == null) {
                server = new HintServer(port);
            }
            int equals = arg.indexOf('=');
            server.putHints(arg.substring(0, equals), new String(
                    Files.readAllBytes(Paths.get(arg.substring(equals + 1))), StandardCharsets.UTF_8));
        }
        if (server == null) {
            server = new HintServer(port);
        }
        System.out.println("Hint server stand-in at " + server.getBaseUrl());
    }
}
