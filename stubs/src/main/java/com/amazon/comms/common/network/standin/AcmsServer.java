/*
 * Stand-in for the comms mobile service (ACMS) that ACMSClient sends messages and announcements to,
 * and asks for media-service tokens. It is not the real service: a small HTTP server on 127.0.0.1.
 * Point ACMSClient at it with the shared preference ACMS_ENDPOINT (preferences COMMS_SHARED_PREFS)
 * set to getBaseUrl().
 *  - Each request must carry a Cookie that names a signed-in account (as the sign-in stand-in's
 *    cookies do: standin-account=ID), else 401.
 *  - POST /auth-token/{directedId} {"type":"MediaService"}: 200 with a new token for that account.
 *  - POST /users/{sender}/conversations/{conversation}/messages, a JSON array of messages: kept, 200.
 *  - POST /users/{directedId}/announcements, a JSON object, for the cookie's own account: kept, 200.
 *  - fail(kind, status) makes every request of a kind ("messages", "announcements", "auth-token")
 *    answer that status until fail(kind, 0); over HTTP: POST /standin/fail?kind=K&status=S.
 *  - GET /standin/received lists what it kept, and the uploads of a media storage stand-in it is
 *    given.
 * Run on its own with {@code java -cp target/classes com.amazon.comms.common.network.standin.AcmsServer
 * [port [media-port]]}: it also starts a MediaStorageServer and prints each request it keeps.
 */
package com.amazon.comms.common.network.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AcmsServer {

    private static final Pattern MESSAGES = Pattern.compile("/users/([^/]+)/conversations/([^/]+)/messages");
    private static final Pattern ANNOUNCEMENTS = Pattern.compile("/users/([^/]+)/announcements");
    private static final Pattern AUTH_TOKEN = Pattern.compile("/auth-token/([^/]+)");
    private static final Pattern ACCOUNT_COOKIE = Pattern.compile("(?:^|;)\\s*standin-account=([^;]+)");

    /** One request the server kept. */
    public static class Received {
        /** "message" or "announcement". */
        public final String kind;
        /** The sender (messages) or the account (announcements) that the path names. */
        public final String from;
        /** The conversation (recipient) of a message; null for an announcement. */
        public final String to;
        /** The JSON body as sent. */
        public final String body;

        Received(String kind, String from, String to, String body) {
            this.kind = kind;
            this.from = from;
            this.to = to;
            this.body = body;
        }
    }

    private final List<Received> mReceived = new ArrayList<>();
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();
    private final Map<String, Integer> mFailures = new ConcurrentHashMap<>();
    private HttpServer mServer;
    private MediaStorageServer mMediaStorage;
    private boolean mPrint;

    /** Starts serving on 127.0.0.1; port 0 picks a free one. */
    public synchronized AcmsServer start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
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

    /** The media storage stand-in whose uploads /standin/received lists too. */
    public synchronized AcmsServer withMediaStorage(MediaStorageServer mediaStorage) {
        mMediaStorage = mediaStorage;
        return this;
    }

    /** Makes every request of a kind answer the status; 0 ends that. */
    public void fail(String kind, int status) {
        if (status == 0) {
            mFailures.remove(kind);
        } else {
            mFailures.put(kind, status);
        }
    }

    /** What was kept, oldest first. */
    public synchronized List<Received> getReceived() {
        return new ArrayList<>(mReceived);
    }

    /** The account a token was given for, or null for a token the server did not give. */
    public String getTokenAccount(String token) {
        return token == null ? null : mTokens.get(token);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.startsWith("/standin/")) {
            control(exchange, path);
            return;
        }
        if (!"POST".equals(method)) {
            answer(exchange, 405, null);
            return;
        }
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        String account = account(exchange.getRequestHeaders().getFirst("Cookie"));
        Matcher messages = MESSAGES.matcher(path);
        Matcher announcements = ANNOUNCEMENTS.matcher(path);
        Matcher authToken = AUTH_TOKEN.matcher(path);
        String kind = messages.matches() ? "messages" : announcements.matches() ? "announcements"
                : authToken.matches() ? "auth-token" : null;
        if (kind == null) {
            answer(exchange, 404, null);
        } else if (account == null) {
            answer(exchange, 401, null);
        } else if (mFailures.containsKey(kind)) {
            answer(exchange, mFailures.get(kind), null);
        } else if (messages.matches()) {
            if (!body.startsWith("[")) {
                answer(exchange, 400, null);
                return;
            }
            keep(new Received("message", messages.group(1), messages.group(2), body));
            answer(exchange, 200, "{}");
        } else if (announcements.matches()) {
            if (!announcements.group(1).equals(account)) {
                answer(exchange, 403, null);
            } else if (!body.startsWith("{")) {
                answer(exchange, 400, null);
            } else {
                keep(new Received("announcement", account, null, body));
                answer(exchange, 200, "{}");
            }
        } else if (!authToken.group(1).equals(account) || !body.contains("\"MediaService\"")) {
            answer(exchange, 403, null);
        } else {
            String token = "standin-token-" + UUID.randomUUID();
            mTokens.put(token, account);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            long now = System.currentTimeMillis();
            answer(exchange, 200, "{\"authToken\":{\"value\":\"" + token + "\",\"created\":\""
                    + format.format(new Date(now)) + "\",\"expiration\":\""
                    + format.format(new Date(now + 3600 * 1000L)) + "\"}}");
        }
    }

    private void control(HttpExchange exchange, String path) throws IOException {
        if ("/standin/fail".equals(path) && "POST".equals(exchange.getRequestMethod())) {
            String kind = null;
            int status = 0;
            String query = exchange.getRequestURI().getQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                if ("kind".equals(keyValue[0]) && keyValue.length == 2) {
                    kind = keyValue[1];
                } else if ("status".equals(keyValue[0]) && keyValue.length == 2) {
                    status = Integer.parseInt(keyValue[1]);
                }
            }
            if (kind == null) {
                answer(exchange, 400, null);
                return;
            }
            fail(kind, status);
            answer(exchange, 200, "{}");
        } else if ("/standin/received".equals(path)) {
            StringBuilder out = new StringBuilder("{\"received\":[");
            List<Received> received = getReceived();
            for (int i = 0; i < received.size(); i++) {
                Received item = received.get(i);
                out.append(i == 0 ? "" : ",").append("{\"kind\":\"").append(item.kind)
                        .append("\",\"from\":\"").append(item.from).append("\",\"to\":")
                        .append(item.to == null ? "null" : "\"" + item.to + "\"")
                        .append(",\"body\":").append(item.body).append('}');
            }
            out.append("],\"media\":[");
            if (mMediaStorage != null) {
                String separator = "";
                for (Map.Entry<String, MediaStorageServer.Media> media : mMediaStorage.getStored().entrySet()) {
                    out.append(separator).append("{\"mediaId\":\"").append(media.getKey())
                            .append("\",\"kind\":\"").append(media.getValue().kind)
                            .append("\",\"owner\":\"").append(media.getValue().owner)
                            .append("\",\"bytes\":").append(media.getValue().bytes.length).append('}');
                    separator = ",";
                }
            }
            answer(exchange, 200, out.append("]}").toString());
        } else {
            answer(exchange, 404, null);
        }
    }

    private void keep(Received received) {
        synchronized (this) {
            mReceived.add(received);
        }
        if (mPrint) {
            System.out.println("ACMS stand-in kept " + received.kind + " from " + received.from
                    + (received.to == null ? "" : " to " + received.to) + ": " + received.body);
        }
    }

    private static String account(String cookie) {
        Matcher matcher = ACCOUNT_COOKIE.matcher(cookie == null ? "" : cookie);
        return matcher.find() ? matcher.group(1).trim() : null;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        if (json == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        MediaStorageServer media = new MediaStorageServer().start(args.length > 1 ? Integer.parseInt(args[1]) : 18121);
        AcmsServer acms = new AcmsServer().withMediaStorage(media).start(args.length > 0 ? Integer.parseInt(args[0]) : 18120);
        acms.mPrint = true;
        System.out.println("ACMS stand-in: " + acms.getBaseUrl() + " (ACMS_ENDPOINT); media storage stand-in: "
                + media.getBaseUrl() + " (MEDIA_STORAGE_ENDPOINT)");
    }
}
