// Part of the local stand-in server for the app's account APIs: shared JSON I/O and token checks.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** JSON helpers and the per-request view of one exchange. */
public final class Http {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Http() { }

    /** Builds an object from name/value pairs; null values are left out. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], tree(kv[i + 1]));
        }
        return o;
    }

    public static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(tree(item));
        return a;
    }

    static JsonElement tree(Object v) {
        return v instanceof JsonElement e ? e : GSON.toJsonTree(v);
    }

    public static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static int num(JsonObject o, String name, int fallback) {
        String s = str(o, name);
        return s == null || s.isEmpty() ? fallback : (int) Double.parseDouble(s);
    }

    public static boolean flag(JsonObject o, String name) {
        return "true".equals(str(o, name));
    }

    /** Money in pence as pounds with two decimals, e.g. 1250 gives 12.50. */
    public static double pounds(int pence) {
        return pence / 100.0;
    }

    /** One request: its path, query, body and the answer sent back. */
    public static final class Call {
        final HttpExchange ex;
        final StubServer server;
        final State state;
        final Map<String, String> pathParams = new HashMap<>();
        private final Map<String, String> query;
        private JsonObject body;
        private String text;
        private boolean sent;

        Call(HttpExchange ex, StubServer server) {
            this.ex = ex;
            this.server = server;
            this.state = server.state;
            this.query = form(ex.getRequestURI().getRawQuery());
        }

        public String method() {
            return ex.getRequestMethod();
        }

        public String path() {
            return ex.getRequestURI().getPath();
        }

        public String path(String name) {
            return pathParams.get(name);
        }

        public String query(String name) {
            return query.get(name);
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        public String baseUrl() {
            return server.baseUrl();
        }

        public String clientIp() {
            return ex.getRemoteAddress().getAddress().getHostAddress();
        }

        /** The request body as it came, trimmed. */
        public String text() throws IOException {
            if (text == null) text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            return text;
        }

        /** The request body as an object: JSON, or form fields as strings; empty when there is none. */
        public JsonObject body() throws IOException {
            if (body == null) {
                String text = text();
                String type = String.valueOf(header("Content-Type"));
                if (type.contains("x-www-form-urlencoded")) {
                    body = new JsonObject();
                    form(text).forEach(body::addProperty);
                } else {
                    JsonElement e = text.isEmpty() ? null : JsonParser.parseString(text);
                    body = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                }
            }
            return body;
        }

        /** A body field, else the query parameter of that name. */
        public String param(String name) throws IOException {
            String v = str(body(), name);
            return v != null ? v : query(name);
        }

        public void send(int status, JsonElement json) throws IOException {
            respond(status, "application/json; charset=utf-8", GSON.toJson(json));
        }

        public void ok(JsonElement json) throws IOException {
            send(200, json);
        }

        public void text(int status, String type, String text) throws IOException {
            respond(status, type, text);
        }

        public void html(int status, String html) throws IOException {
            respond(status, "text/html; charset=utf-8", html);
        }

        /** 204 with no body, for the calls the app declares as returning nothing. */
    public void noContent() throws IOException {
        sent = true;
        ex.sendResponseHeaders(204, -1);
    }

    public void redirect(String location) throws IOException {
            ex.getResponseHeaders().set("Location", location);
            sent = true;
            ex.sendResponseHeaders(302, -1);
        }

        /** An HTTP error; the body carries both an OAuth-style error and a fault list as the cable APIs use. */
        public void fault(int status, String code, String description) throws IOException {
            if (sent) return;
            send(status, obj("error", code, "error_description", description,
                    "fault", arr(obj("code", code, "description", description, "severity", "ERROR",
                            "type", "ERROR", "sourceSystem", "STUB"))));
        }

        /** A mobile API failure: HTTP 200 with the stateCode (and errorID) the app maps to its errors. */
        public void stateError(String stateCode, String errorId) throws IOException {
            ok(obj("version", "1", "stateCode", stateCode, "errorID", errorId));
        }

        /** The bearer token sent, with or without the "Bearer " prefix; null when there is none. */
        public String bearer() {
            String h = header("Authorization");
            if (h == null || h.isBlank() || h.startsWith("Basic ")) return null;
            return h.startsWith("Bearer ") ? h.substring(7).trim() : h.trim();
        }

        /** The signed-in session, or null after answering 401 for a missing, unknown or expired token. */
        public State.Session session() throws IOException {
            String token = bearer();
            State.Session s = token == null ? null : state.accessTokens.get(token);
            if (s == null || s.expiresAt() < System.currentTimeMillis()) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Bearer error=\"invalid_token\"");
                fault(401, "invalid_token", token == null ? "no bearer token"
                        : s == null ? "unknown token" : "token expired");
                return null;
            }
            return s;
        }

        /** The signed-in account of the given type, or null after answering 401 or 403. */
        public JsonObject account(String type) throws IOException {
            State.Session s = session();
            if (s == null) return null;
            JsonObject account = state.account(s.accountId());
            if (!type.equals(str(account, "type"))) {
                fault(403, "NO_RIGHTS", "not a " + type + " account");
                return null;
            }
            return account;
        }

        /**
         * The mobile line a request is about, checked the way the mobile APIs authenticate: either a
         * bearer token of an email/password (eCare) session whose account holds the line, or the SIM
         * sign-in token of the line itself in the body ("token"), where a family member's line may be
         * named in "msisdn" with the signed-in line's token in "otoken". Answers and returns null when
         * the check fails.
         */
        public JsonObject line() throws IOException {
            JsonObject b = body();
            String msisdn = State.msisdn(str(b, "msisdn"));
            if (bearer() != null) {
                State.Session s = session();
                if (s == null) return null;
                JsonObject account = state.account(s.accountId());
                JsonArray lines = state.lines(account);
                JsonObject line = msisdn != null ? state.line(msisdn)
                        : lines.isEmpty() ? null : lines.get(0).getAsJsonObject();
                if (line == null || state.accountOf(line) != account) {
                    stateError("NO_RIGHTS", null);
                    return null;
                }
                return line;
            }
            String token = str(b, "token");
            JsonObject tokenLine = token == null ? null : state.lineByToken(token);
            if (tokenLine == null) {
                stateError("TOKEN_FAIL", null);
                return null;
            }
            if (tokenLine.get("tokenExpiresAt").getAsLong() < System.currentTimeMillis()) {
                stateError("EXPIRED_TOKEN", null);
                return null;
            }
            JsonObject line = msisdn == null ? tokenLine : state.line(msisdn);
            JsonObject caller = str(b, "otoken") == null ? tokenLine : state.lineByToken(str(b, "otoken"));
            if (line == null || caller == null || state.accountOf(line) != state.accountOf(tokenLine)
                    || line != tokenLine && line != caller && !"FullAccess".equals(str(tokenLine, "role"))
                    || line != caller && !"FullAccess".equals(str(caller, "role"))) {
                stateError("NO_RIGHTS", null);
                return null;
            }
            return line;
        }

        /** The common fields of a mobile answer for a line, with stateCode OK. */
        public JsonObject envelope(JsonObject line) throws IOException {
            String origin = param("origin");
            return obj("version", "1", "stateCode", "OK", "msisdn", str(line, "msisdn"),
                    "clientIP", clientIp(), "token", str(line, "token"),
                    "origin", origin != null ? origin : str(line, "msisdn"));
        }

        private void respond(int status, String type, String text) throws IOException {
            if (sent) return;
            sent = true;
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }

        void close() {
            ex.close();
        }
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            m.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }
}
