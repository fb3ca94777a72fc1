// Part of the local stand-in server for the app's account APIs: a plain stand-in for the
// authentication SDK's service (device pairing, trust, one-time passcodes, push approval). It
// signs its answers with its own key pair (resources/pingid-stub-key.pk8); the app is given the
// public half as the server's key (R.string.pingid_server_public_key). No identity check beyond
// the stored accounts.
package stubserver;

import static stubserver.Http.arr;
import static stubserver.Http.obj;
import static stubserver.Http.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * POST /pingid/phone_access: the SDK's requests, a JWS signed with the device key (or bare JSON
 * before the device has one); each answer is a JWS signed with this server's key.
 * <ul>
 * <li>get_authentication_token_info: the sign-in that carried the device's payload (see
 * AuthEndpoints.authorize): "pairing" with the trust levels on offer, or "done" for a paired
 * device;</li>
 * <li>validate_user_input: the user's answer; an approved pairing gives the device an id and a
 * passcode secret (encrypted with its public key) and lists it as the account's Android device;
 * an authentication is approved or denied;</li>
 * <li>get_session_info: a pushed authentication and where it comes from.</li>
 * </ul>
 * A paired device's requests must carry a valid passcode (HOTP of its secret) in the security
 * header. POST /pingid/authentications {login} starts an authentication for the account's paired
 * device and returns the push the app would get; GET /pingid/authentications/{sessionId} its state.
 */
final class PingIdEndpoints {
    private static final Map<State, PingIdEndpoints> BY_STATE = Collections.synchronizedMap(new WeakHashMap<>());
    private static final int OTP_WINDOW = 20;

    /** A paired device: its key, secret, fingerprint and counter. */
    private static final class Device {
        String id, accountId, publicKey, sid, fingerprint;
        long counter;
    }

    /** A sign-in that carried a payload, or a pushed authentication, awaiting the device. */
    private static final class Session {
        String accountId, publicKey, fingerprint, type, status = "pending", where;
    }

    private final State state;
    private final PrivateKey key;
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();

    private PingIdEndpoints(State state) throws Exception {
        this.state = state;
        try (InputStream in = PingIdEndpoints.class.getResourceAsStream("/pingid-stub-key.pk8")) {
            byte[] der = Base64.getMimeDecoder().decode(in.readAllBytes());
            key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        }
    }

    static void register(StubServer s) {
        PingIdEndpoints p;
        try {
            p = new PingIdEndpoints(s.state);
        } catch (Exception e) {
            throw new IllegalStateException("pingid-stub-key.pk8", e);
        }
        BY_STATE.put(s.state, p);
        s.route("POST", "/pingid/phone_access", p::phoneAccess);
        s.route("POST", "/pingid/authentications", p::startAuthentication);
        s.route("GET", "/pingid/authentications/{sessionId}", p::authentication);
    }

    /** A sign-in (OpenID authorize) that carried the SDK's payload: kept for the device's next step. */
    static void signIn(State state, JsonObject account, String payload) {
        PingIdEndpoints p = BY_STATE.get(state);
        JsonObject body = p == null ? null : jwsBody(payload);
        if (body == null || !verify(payload, str(body, "public_key"))) return;
        Session s = new Session();
        s.accountId = str(account, "id");
        s.publicKey = str(body, "public_key");
        s.fingerprint = str(body, "deviceFp");
        s.type = "pairing";
        synchronized (p) {
            p.sessions.put(str(body, "authentication_token"), s);
        }
    }

    private synchronized void phoneAccess(Http.Call c) throws IOException {
        try {
            request(c);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void request(Http.Call c) throws Exception {
        String text = c.text();
        JsonObject req = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : jwsBody(text);
        if (req == null) {
            c.fault(400, "BAD_REQUEST", "not a request");
            return;
        }
        JsonObject header = req.getAsJsonObject("security_header");
        Device device = header == null ? null : devices.get(str(header, "id"));
        if (device != null && (!verify(text, device.publicKey) || !otpValid(device, str(header, "otp")))) {
            answer(c, status(3, "device not trusted"));
            return;
        }
        switch (String.valueOf(str(req, "request_type"))) {
            case "get_authentication_token_info" -> tokenInfo(c, req);
            case "validate_user_input" -> validate(c, req);
            case "get_session_info" -> sessionInfo(c, req);
            default -> answer(c, status(1, "unknown request " + str(req, "request_type")));
        }
    }

    private void tokenInfo(Http.Call c, JsonObject req) throws Exception {
        Session s = sessions.get(str(req, "authentication_token"));
        if (s == null || !"pairing".equals(s.type)) {
            answer(c, status(2, "no sign-in with this token"));
            return;
        }
        JsonObject account = state.account(s.accountId);
        for (Device d : devices.values()) {
            if (d.accountId.equals(s.accountId) && d.publicKey.equals(s.publicKey)) {
                answer(c, status(0, null, "request_type", "done"));
                return;
            }
        }
        boolean hasPrimary = false;
        for (JsonElement d : account.getAsJsonArray("devices")) {
            hasPrimary |= "primary".equals(str(d.getAsJsonObject(), "role"));
        }
        JsonObject meta = req.getAsJsonObject("meta_header");
        answer(c, status(0, null, "request_type", "pairing",
                "pairing_questions", hasPrimary ? arr("trusted") : arr("primary", "trusted"),
                "device_details", obj("name", "Android phone", "model", meta == null ? null : str(meta, "model"),
                        "os_version", meta == null ? null : str(meta, "os_version"), "enrollment_time", System.currentTimeMillis())));
    }

    private void validate(Http.Call c, JsonObject req) throws Exception {
        Session s = sessions.remove(str(req, "session_id"));
        if (s == null) {
            answer(c, status(2, "no session " + str(req, "session_id")));
            return;
        }
        boolean approve = "approve".equals(str(req, "action_type"));
        if ("authentication".equals(s.type)) {
            s.status = approve ? "approved" : "denied";
            sessions.put("done-" + str(req, "session_id"), s);
            answer(c, status(0, null));
            return;
        }
        if (!approve) {
            answer(c, status(0, null));
            return;
        }
        Device d = new Device();
        d.id = state.nextId("PID");
        d.accountId = s.accountId;
        d.publicKey = s.publicKey;
        d.fingerprint = s.fingerprint;
        d.sid = state.randomId();
        devices.put(d.id, d);
        boolean primary = Http.flag(req, "is_primary");
        JsonObject account = state.account(s.accountId);
        if (primary) {
            for (JsonElement e : account.getAsJsonArray("devices")) e.getAsJsonObject().addProperty("role", "secondary");
        }
        account.getAsJsonArray("devices").add(obj("id", d.id, "name", "Android phone", "nickname", "This phone",
                "role", primary ? "primary" : "secondary", "status", "ACTIVE", "type", "Android", "fingerprint", d.fingerprint,
                "applicationId", "stub-app", "applicationVersion", "1.0", "osVersion", "Android",
                "enrolledAt", System.currentTimeMillis()));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, publicKey(d.publicKey));
        String sid = Base64.getEncoder().encodeToString(rsa.doFinal(d.sid.getBytes(StandardCharsets.UTF_8)));
        answer(c, status(0, null, "id", d.id, "sid", sid, "otp_counter", d.counter));
    }

    private void sessionInfo(Http.Call c, JsonObject req) throws Exception {
        Session s = sessions.get(str(req, "session_id"));
        if (s == null || !"authentication".equals(s.type)) {
            answer(c, status(2, "no session " + str(req, "session_id")));
            return;
        }
        answer(c, status(0, null, "request_type", "authentication", "client_context", s.where));
    }

    /** A sign-in elsewhere to approve on the account's paired device; the answer is the push it sends. */
    private synchronized void startAuthentication(Http.Call c) throws IOException {
        JsonObject account = state.accountByLogin(str(c.body(), "login"));
        Device device = null;
        for (Device d : devices.values()) {
            if (account != null && d.accountId.equals(str(account, "id"))) device = d;
        }
        if (device == null) {
            c.fault(404, "NOT_FOUND", "no paired device for this login");
            return;
        }
        Session s = new Session();
        s.accountId = device.accountId;
        s.type = "authentication";
        s.where = "Sign-in from " + (str(c.body(), "where") == null ? "a web browser" : str(c.body(), "where"));
        String id = state.randomId();
        sessions.put(id, s);
        c.ok(obj("session_id", id, "push", obj("calleren", "true", "session_id", id, "message", s.where)));
    }

    private synchronized void authentication(Http.Call c) throws IOException {
        String id = c.path("sessionId");
        Session s = sessions.containsKey(id) ? sessions.get(id) : sessions.get("done-" + id);
        if (s == null) {
            c.fault(404, "NOT_FOUND", "no session " + id);
            return;
        }
        c.ok(obj("session_id", id, "status", s.status));
    }

    private static JsonObject status(int status, String error, Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("response_status", status);
        if (error != null) o.addProperty("error_description", error);
        return o;
    }

    /** The body as a JWS (RS256) signed with this server's key, as the SDK checks it. */
    private void answer(Http.Call c, JsonObject body) throws Exception {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String input = b64.encodeToString("{\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(body.toString().getBytes(StandardCharsets.UTF_8));
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(key);
        signer.update(input.getBytes(StandardCharsets.US_ASCII));
        c.text(200, "application/json; charset=utf-8", input + "." + b64.encodeToString(signer.sign()));
    }

    private static JsonObject jwsBody(String jws) {
        String[] parts = jws == null ? new String[0] : jws.split("\\.");
        if (parts.length != 3) return null;
        try {
            return JsonParser.parseString(new String(decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A part in Base64, URL-safe (the SDK's requests) or standard (its sign-in payload). */
    private static byte[] decode(String part) {
        return Base64.getMimeDecoder().decode(part.replace('-', '+').replace('_', '/'));
    }

    private static PublicKey publicKey(String base64) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(base64)));
    }

    private static boolean verify(String jws, String publicKey) {
        String[] parts = jws.split("\\.");
        if (parts.length != 3 || publicKey == null) return false;
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(publicKey(publicKey));
            verifier.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
            return verifier.verify(decode(parts[2]));
        } catch (Exception e) {
            return false;
        }
    }

    /** The passcode must be one of the next codes of the device's counter; the counter then moves past it. */
    private static boolean otpValid(Device d, String otp) throws Exception {
        if (otp == null) return false;
        byte[] seed = seed(d.fingerprint, d.sid).getBytes(StandardCharsets.UTF_8);
        for (long n = d.counter; n < d.counter + OTP_WINDOW; n++) {
            if (otp.equals(hotp(seed, n, otp.length()))) {
                d.counter = n + 1;
                return true;
            }
        }
        return false;
    }

    /** RFC 4226 HOTP. */
    static String hotp(byte[] secret, long counter, int digits) throws Exception {
        byte[] text = new byte[8];
        for (int i = 7; i >= 0; i--, counter >>= 8) text[i] = (byte) counter;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret, "RAW"));
        byte[] h = mac.doFinal(text);
        int o = h[h.length - 1] & 0xF;
        long bin = ((h[o] & 0x7FL) << 24) | ((h[o + 1] & 0xFFL) << 16) | ((h[o + 2] & 0xFFL) << 8) | (h[o + 3] & 0xFFL);
        return String.format("%0" + digits + "d", bin % (long) Math.pow(10, digits));
    }

    /** The passcode seed the SDK derives from its fingerprint (Base64) and secret. */
    static String seed(String fingerprint, String sid) {
        int byteNumber = fingerprint.getBytes()[0] % fingerprint.length();
        int percentage = (fingerprint.getBytes()[byteNumber] % 30) + 30;
        int lengthOfPart1 = Math.min(fingerprint.length(), sid.length()) * percentage / 100;
        String part1 = fingerprint.substring(0, lengthOfPart1);
        int relativeLength = part1.length() % sid.length();
        return part1.substring(0, relativeLength) + sid.substring(relativeLength);
    }
}
