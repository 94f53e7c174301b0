/*
 * Stand-in for the comms mobile service (ACMS) that ACMSClient talks to. It is not the real
 * service: a small HTTP server on 127.0.0.1 (port chosen at start, or given) that answers the
 * client's requests from what it is given and keeps what it receives. Point ACMSClient at it with
 * the shared preference ACMS_ENDPOINT (preferences COMMS_SHARED_PREFS) set to getBaseUrl().
 * Every request must carry a Cookie header naming an account (401 otherwise), as the client sends.
 *  - GET /storytime/available-actions/{flow}?participantId=P: the actions given for the flow, or
 *    for every flow (flow "*"), as {"actions":[{"actionId":...}]}; none if none were given.
 *  - POST /storytime/trigger-action/{flow} {"participantId","actionId"}: {"statusCode": the code
 *    given for that action}; an action not offered for the flow gets 404.
 *  - POST /auth-token/{directedId} {"type":...}: a new token valid for an hour.
 *  - POST /users/{id}/announcements and /users/{id}/conversations/{c}/messages: keeps the body.
 *  - fail(kind, status) makes every request of a kind ("messages", "announcements", "auth-token")
 *    answer that status until fail(kind, 0); over HTTP: POST /standin/fail?kind=K&status=S.
 *  - GET /standin/received lists the messages and announcements it kept, and the uploads of the
 *    media storage stand-in that main starts beside it (argument media=PORT).
 */
package com.amazon.comms.common.network.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.common.io.ByteStreams;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AcmsServer {

    /** One request the server took: its method, path (with query) and body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(final String method, final String path, final String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }

    private static final Pattern AVAILABLE_ACTIONS = Pattern.compile("/storytime/available-actions/([^/]+)");
    private static final Pattern TRIGGER_ACTION = Pattern.compile("/storytime/trigger-action/([^/]+)");
    private static final Pattern AUTH_TOKEN = Pattern.compile("/auth-token/([^/]+)");
    private static final Pattern ANNOUNCEMENTS = Pattern.compile("/users/([^/]+)/announcements");
    private static final Pattern MESSAGES = Pattern.compile("/users/([^/]+)/conversations/([^/]+)/messages");

    private final HttpServer mServer;
    /** Per flow: action id to the status code its trigger answers, in the order given. */
    private final Map<String, Map<String, String>> mActions = new ConcurrentHashMap<>();
    private final List<Request> mRequests = new CopyOnWriteArrayList<>();
    private final List<Request> mKept = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> mFailures = new ConcurrentHashMap<>();
    private MediaStorageServer mMediaStorage;
    private boolean mPrint;

    /**
     * Starts the server on 127.0.0.1.
     *
     * @param port the port, or 0 for any free one
     */
    public AcmsServer(final int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** @return the base URL of the server, e.g. http://127.0.0.1:18120 */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /**
     * Offers an action in a story time flow (flow "*": in every flow that has none of its own), and
     * says what triggering it answers.
     */
    public void putAction(final String flowId, final String actionId, final String statusCode) {
        mActions.computeIfAbsent(flowId, k -> new LinkedHashMap<>()).put(actionId, statusCode);
    }

    /** Makes every request of a kind ("messages", "announcements", "auth-token") answer the status; 0 ends that. */
    public void fail(final String kind, final int status) {
        if (status == 0) {
            mFailures.remove(kind);
        } else {
            mFailures.put(kind, status);
        }
    }

    /** @return the messages and announcements kept (answered 200), oldest first */
    public List<Request> getKept() {
        return mKept;
    }

    /** @return each request received, oldest first */
    public List<Request> getRequests() {
        return mRequests;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(final HttpExchange exchange) throws IOException {
        try {
            final String method = exchange.getRequestMethod();
            final String path = exchange.getRequestURI().getPath();
            final String query = exchange.getRequestURI().getRawQuery();
            final String body = new String(ByteStreams.toByteArray(exchange.getRequestBody()), StandardCharsets.UTF_8);
            final Request request = new Request(method, query == null ? path : path + "?" + query, body);
            if (path.startsWith("/standin/")) {
                control(exchange, path, query);
                return;
            }
            mRequests.add(request);
            final String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie == null || cookie.trim().isEmpty()) {
                respond(exchange, 401, "{\"message\":\"No cookies\"}");
                return;
            }
            final String kind = MESSAGES.matcher(path).matches() ? "messages"
                    : ANNOUNCEMENTS.matcher(path).matches() ? "announcements"
                    : AUTH_TOKEN.matcher(path).matches() ? "auth-token" : null;
            Matcher m;
            if (kind != null && mFailures.containsKey(kind)) {
                respond(exchange, mFailures.get(kind), "{\"message\":\"Failure given to the stand-in\"}");
            } else if ("GET".equals(method) && (m = AVAILABLE_ACTIONS.matcher(path)).matches()) {
                final JsonArray actions = new JsonArray();
                final Map<String, String> flow = flow(decode(m.group(1)));
                if (flow != null) {
                    for (final String actionId : flow.keySet()) {
                        final JsonObject action = new JsonObject();
                        action.addProperty("actionId", actionId);
                        actions.add(action);
                    }
                }
                final JsonObject answer = new JsonObject();
                answer.add("actions", actions);
                respond(exchange, 200, answer.toString());
            } else if ("POST".equals(method) && (m = TRIGGER_ACTION.matcher(path)).matches()) {
                final JsonElement actionId = new JsonParser().parse(body).getAsJsonObject().get("actionId");
                final Map<String, String> flow = flow(decode(m.group(1)));
                if (flow == null || actionId == null || !flow.containsKey(actionId.getAsString())) {
                    respond(exchange, 404, "{\"message\":\"No such action\"}");
                } else {
                    final JsonObject answer = new JsonObject();
                    answer.addProperty("statusCode", flow.get(actionId.getAsString()));
                    respond(exchange, 200, answer.toString());
                }
            } else if ("POST".equals(method) && AUTH_TOKEN.matcher(path).matches()) {
                final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                final long now = System.currentTimeMillis();
                final JsonObject token = new JsonObject();
                token.addProperty("value", UUID.randomUUID().toString());
                token.addProperty("created", format.format(new Date(now)));
                token.addProperty("expiration", format.format(new Date(now + 3600_000L)));
                final JsonObject answer = new JsonObject();
                answer.add("authToken", token);
                respond(exchange, 200, answer.toString());
            } else if ("POST".equals(method)
                    && (ANNOUNCEMENTS.matcher(path).matches() || MESSAGES.matcher(path).matches())) {
                new JsonParser().parse(body);
                mKept.add(request);
                if (mPrint) {
                    System.out.println("ACMS stand-in kept " + request);
                }
                respond(exchange, 200, "{}");
            } else {
                respond(exchange, 404, "{\"message\":\"No such resource: " + method + " " + path + "\"}");
            }
        } catch (JsonParseException | IllegalStateException e) {
            respond(exchange, 400, "{\"message\":\"Bad JSON\"}");
        } finally {
            exchange.close();
        }
    }

    private void control(final HttpExchange exchange, final String path, final String query) throws IOException {
        if ("/standin/fail".equals(path)) {
            final Map<String, String> params = new LinkedHashMap<>();
            for (final String pair : query == null ? new String[0] : query.split("&")) {
                params.put(pair.split("=", 2)[0], pair.contains("=") ? decode(pair.split("=", 2)[1]) : "");
            }
            fail(params.get("kind"), Integer.parseInt(params.getOrDefault("status", "0")));
            respond(exchange, 200, "{}");
        } else if ("/standin/received".equals(path)) {
            final JsonArray kept = new JsonArray();
            for (final Request request : mKept) {
                final JsonObject item = new JsonObject();
                item.addProperty("path", request.path);
                item.add("body", new JsonParser().parse(request.body));
                kept.add(item);
            }
            final JsonArray media = new JsonArray();
            if (mMediaStorage != null) {
                for (final Map.Entry<String, MediaStorageServer.Media> stored : mMediaStorage.getStored().entrySet()) {
                    final JsonObject item = new JsonObject();
                    item.addProperty("mediaId", stored.getKey());
                    item.addProperty("kind", stored.getValue().kind);
                    item.addProperty("owner", stored.getValue().owner);
                    item.addProperty("bytes", stored.getValue().bytes.length);
                    media.add(item);
                }
            }
            final JsonObject answer = new JsonObject();
            answer.add("received", kept);
            answer.add("media", media);
            respond(exchange, 200, answer.toString());
        } else {
            respond(exchange, 404, "{}");
        }
    }

    private Map<String, String> flow(final String flowId) {
        final Map<String, String> flow = mActions.get(flowId);
        return flow != null ? flow : mActions.get("*");
    }

    private static String decode(final String part) throws IOException {
        return URLDecoder.decode(part, "UTF-8");
    }

    private static void respond(final HttpExchange exchange, final int status, final String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Runs the server until it is killed: {@code AcmsServer [port] [media=PORT] [flow:action=STATUS ...]};
     * media=PORT also starts the media storage stand-in on that port. It prints what it keeps.
     */
    public static void main(final String[] args) throws IOException {
        int port = 0;
        int first = 0;
        if (args.length > 0 && args[0].matches("\\d+")) {
            port = Integer.parseInt(args[0]);
            first = 1;
        }
        final AcmsServer server = new AcmsServer(port);
        server.mPrint = true;
        for (int i = first; i < args.length; i++) {
            if (args[i].startsWith("media=")) {
                server.mMediaStorage = new MediaStorageServer().start(Integer.parseInt(args[i].substring(6)));
                System.out.println("Media storage stand-in at " + server.mMediaStorage.getBaseUrl());
                continue;
            }
            final String[] flowAndAction = args[i].split("=", 2)[0].split(":", 2);
            server.putAction(flowAndAction[0], flowAndAction[1], args[i].split("=", 2)[1]);
        }
        System.out.println("ACMS stand-in at " + server.getBaseUrl());
    }
}
