// Part of the local stand-in server for the app's account APIs: the stored state of one run.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Accounts, lines and sign-in sessions, loaded from seed.json at start and changed by the write
 * endpoints. Handlers run one at a time (StubServer locks on this object).
 */
public final class State {
    /** An access or refresh token tied to one account. */
    public record Session(String accountId, String clientId, String scope, long expiresAt) { }

    /** An authorization code waiting to be exchanged. */
    public record Code(String accountId, String clientId, String redirectUri, String challenge,
                       String challengeMethod, String nonce, String scope, long expiresAt) { }

    public static final ZoneId ZONE = ZoneId.of("Europe/London");
    public static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    final JsonObject seed;
    final JsonObject config;
    final Map<String, Session> accessTokens = new HashMap<>();
    final Map<String, Session> refreshTokens = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    /**
     * The line the device's mobile network names to the SIM sign-in (header enrichment), as a
     * phone on mobile data with that SIM would; null: the network names none (no SIM, Wi-Fi).
     */
    public volatile String networkLine;
    private final SecureRandom random = new SecureRandom();
    private int sequence = 1000;

    private State(JsonObject seed) {
        this.seed = seed;
        this.config = seed.getAsJsonObject("config");
        for (JsonElement a : accounts()) {
            for (JsonElement l : lines(a.getAsJsonObject())) issueLineToken(l.getAsJsonObject());
        }
    }

    /** Sets one remote config value, as the remote config service's console would. */
    public synchronized void putRemoteConfig(String key, String value) {
        if (!seed.has("remoteConfig")) seed.add("remoteConfig", new JsonObject());
        seed.getAsJsonObject("remoteConfig").addProperty(key, value);
    }

    static State fromSeed() throws IOException {
        try (InputStream in = State.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("seed.json missing from the class path");
            return new State(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    /** Today in the UK; the system property stub.today (yyyy-MM-dd) fixes it for repeatable runs. */
    public static LocalDate today() {
        String fixed = System.getProperty("stub.today");
        return fixed != null ? LocalDate.parse(fixed) : LocalDate.now(ZONE);
    }

    /** A UK mobile number in the 07... form, whatever form it came in ("44...", "+44...", spaces). */
    public static String msisdn(String raw) {
        if (raw == null || raw.isBlank()) return null;
        String s = raw.replace(" ", "").replace("+", "");
        return s.startsWith("44") ? "0" + s.substring(2) : s;
    }

    /** A number from the seed's config; the system property stub.<name> overrides it (e.g. a short accessTokenSeconds). */
    public int config(String name) {
        return Integer.getInteger("stub." + name, config.get(name).getAsInt());
    }

    public JsonArray accounts() {
        return seed.getAsJsonArray("accounts");
    }

    public JsonObject account(String id) {
        for (JsonElement a : accounts()) {
            if (id.equals(Http.str(a.getAsJsonObject(), "id"))) return a.getAsJsonObject();
        }
        return null;
    }

    public JsonObject accountByLogin(String login) {
        for (JsonElement a : accounts()) {
            if (login.equalsIgnoreCase(Http.str(a.getAsJsonObject(), "login"))) return a.getAsJsonObject();
        }
        return null;
    }

    public JsonArray lines(JsonObject account) {
        return account.has("lines") ? account.getAsJsonArray("lines") : new JsonArray();
    }

    public JsonObject line(String msisdn) {
        for (JsonElement a : accounts()) {
            for (JsonElement l : lines(a.getAsJsonObject())) {
                if (msisdn.equals(Http.str(l.getAsJsonObject(), "msisdn"))) return l.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject lineByToken(String token) {
        for (JsonElement a : accounts()) {
            for (JsonElement l : lines(a.getAsJsonObject())) {
                if (token.equals(Http.str(l.getAsJsonObject(), "token"))) return l.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject accountOf(JsonObject line) {
        for (JsonElement a : accounts()) {
            if (lines(a.getAsJsonObject()).contains(line)) return a.getAsJsonObject();
        }
        return null;
    }

    public JsonObject client(String clientId) {
        for (JsonElement c : seed.getAsJsonArray("clients")) {
            if (c.getAsJsonObject().get("clientId").getAsString().equals(clientId)) return c.getAsJsonObject();
        }
        return null;
    }

    public JsonArray catalog(String name) {
        return seed.getAsJsonArray(name);
    }

    /** A new SIM sign-in token for the line, replacing the old one. */
    public String issueLineToken(JsonObject line) {
        String token = randomId();
        line.addProperty("token", token);
        line.addProperty("tokenExpiresAt", System.currentTimeMillis() + config("lineTokenSeconds") * 1000L);
        return token;
    }

    public String randomId() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** A short id that is new within this run, e.g. "SUB1001". */
    public String nextId(String prefix) {
        return prefix + (++sequence);
    }

    /** The next day-of-month date on or after today's date plus one day, as used for allowance refresh. */
    public static LocalDate nextDayOfMonth(int day) {
        LocalDate t = today();
        LocalDate d = t.withDayOfMonth(Math.min(day, t.lengthOfMonth()));
        if (!d.isAfter(t)) {
            LocalDate n = t.plusMonths(1);
            d = n.withDayOfMonth(Math.min(day, n.lengthOfMonth()));
        }
        return d;
    }
}
