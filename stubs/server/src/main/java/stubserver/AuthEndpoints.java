// Part of the local stand-in server for the app's account APIs: a plain stand-in for the sign-in service.
package stubserver;

import static stubserver.Http.arr;
import static stubserver.Http.obj;
import static stubserver.Http.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * OpenID Connect discovery, authorize (302 back to the app with a code), token (authorization
 * code with PKCE, refresh token), user info, sign-out, and the mobile SIM sign-in. There is no
 * password: the account is the one named by login_hint (a chooser page lists them otherwise).
 */
final class AuthEndpoints {
    private final State state;
    private final byte[] signingKey;

    private AuthEndpoints(State state) {
        this.state = state;
        // The HMAC key comes from state.randomId() and not from the client's secret. OpenID
        // Connect Core makes the client secret the key for HS256 id_tokens, so a client cannot
        // check these signatures.
        this.signingKey = state.randomId().getBytes(StandardCharsets.UTF_8);
    }

    static void register(StubServer s) {
        AuthEndpoints a = new AuthEndpoints(s.state);
        s.route("GET", "/.well-known/openid-configuration", a::discovery);
        s.route("GET", "/oauth2/authorize", a::authorize);
        s.route("POST", "/oauth2/token", a::token);
        s.route("GET", "/oauth2/userinfo", a::userInfo);
        s.route("GET", "/oauth2/jwks", c -> c.ok(obj("keys", new JsonArray())));
        s.route("GET", "/oauth2/logout", a::logout);
        s.route("POST", "/oauth2/revoke", a::revoke);
        s.route("POST", "/mobile/login", a::simSignIn);
    }

    private void discovery(Http.Call c) throws IOException {
        String b = c.baseUrl();
        // RS256 is not among the id_token signing algorithms listed here, although OpenID Connect
        // Discovery requires it to be listed.
        c.ok(obj("issuer", b,
                "authorization_endpoint", b + "/oauth2/authorize",
                "token_endpoint", b + "/oauth2/token",
                "userinfo_endpoint", b + "/oauth2/userinfo",
                "jwks_uri", b + "/oauth2/jwks",
                "end_session_endpoint", b + "/oauth2/logout",
                "revocation_endpoint", b + "/oauth2/revoke",
                "response_types_supported", arr("code"),
                "grant_types_supported", arr("authorization_code", "refresh_token"),
                "subject_types_supported", arr("public"),
                "id_token_signing_alg_values_supported", arr("HS256"),
                "scopes_supported", arr("openid", "vm_conv"),
                "token_endpoint_auth_methods_supported", arr("client_secret_post", "client_secret_basic", "none"),
                "code_challenge_methods_supported", arr("S256", "plain")));
    }

    private void authorize(Http.Call c) throws IOException {
        JsonObject client = c.query("client_id") == null ? null : state.client(c.query("client_id"));
        // redirect_uri is used as sent and is not matched against any URI registered for the
        // client, which OAuth 2.0 requires of an authorization server.
        String redirect = c.query("redirect_uri");
        if (client == null || redirect == null) {
            c.fault(400, "invalid_request", client == null ? "unknown client_id" : "redirect_uri missing");
            return;
        }
        String stateParam = c.query("state");
        if (!"code".equals(c.query("response_type"))) {
            c.redirect(withParams(redirect, "error", "unsupported_response_type", "state", stateParam));
            return;
        }
        String type = str(client, "accountType");
        String hint = c.query("login_hint");
        if (hint == null) {
            chooser(c, type);
            return;
        }
        JsonObject account = state.accountByLogin(hint);
        if (account == null || !type.equals(str(account, "type"))) {
            c.redirect(withParams(redirect, "error", "access_denied", "state", stateParam));
            return;
        }
        if (c.query("payload") != null) PingIdEndpoints.signIn(state, account, c.query("payload"));
        String method = c.query("code_challenge_method");
        String code = state.randomId();
        state.codes.put(code, new State.Code(str(account, "id"), str(client, "clientId"), redirect,
                c.query("code_challenge"), method == null ? "plain" : method, c.query("nonce"),
                c.query("scope"), System.currentTimeMillis() + state.config("codeSeconds") * 1000L));
        c.redirect(withParams(redirect, "code", code, "state", stateParam));
    }

    /** The page shown when no login_hint is given: one link per account of the client's type. */
    private void chooser(Http.Call c, String type) throws IOException {
        String here = c.baseUrl() + c.ex.getRequestURI();
        StringBuilder html = new StringBuilder("<html><body><h1>Sign in</h1><ul>");
        for (JsonElement e : state.accounts()) {
            JsonObject a = e.getAsJsonObject();
            if (!type.equals(str(a, "type"))) continue;
            String login = str(a, "login");
            html.append("<li><a href=\"").append(withParams(here, "login_hint", login).replace("&", "&amp;"))
                    .append("\">").append(login).append("</a></li>");
        }
        c.html(200, html.append("</ul></body></html>").toString());
    }

    private void token(Http.Call c) throws IOException {
        String grant = c.param("grant_type");
        if ("authorization_code".equals(grant)) {
            State.Code code = state.codes.remove(String.valueOf(c.param("code")));
            if (code == null || code.expiresAt() < System.currentTimeMillis()) {
                c.fault(400, "invalid_grant", "unknown or expired code");
            } else if (!clientMatches(c, code.clientId())) {
                c.fault(401, "invalid_client", "client does not match the code");
            } else if (c.param("redirect_uri") != null && !code.redirectUri().equals(c.param("redirect_uri"))) {
                c.fault(400, "invalid_grant", "redirect_uri does not match");
            } else if (code.challenge() != null && !verifierMatches(code, c.param("code_verifier"))) {
                c.fault(400, "invalid_grant", "code_verifier does not match the code_challenge");
            } else {
                issue(c, code.accountId(), code.clientId(), code.scope(), code.nonce());
            }
        } else if ("refresh_token".equals(grant)) {
            // The refresh grant does not call clientMatches, so the token's clientId is never
            // compared with the caller. OAuth 2.0 binds a refresh token to the client it was
            // issued to.
            State.Session old = state.refreshTokens.remove(String.valueOf(c.param("refresh_token")));
            if (old == null || old.expiresAt() < System.currentTimeMillis()) {
                c.fault(400, "invalid_grant", "unknown or expired refresh token");
            } else {
                issue(c, old.accountId(), old.clientId(), old.scope(), null);
            }
        } else {
            c.fault(400, "unsupported_grant_type", String.valueOf(grant));
        }
    }

    /** The client named in the form or in a Basic header must be the code's; a secret, when sent, must be its secret. */
    private boolean clientMatches(Http.Call c, String clientId) throws IOException {
        String id = c.param("client_id");
        String secret = c.param("client_secret");
        String auth = c.header("Authorization");
        if (auth != null && auth.startsWith("Basic ")) {
            String[] pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            id = id != null ? id : pair[0];
            secret = secret != null ? secret : pair.length > 1 ? pair[1] : null;
        }
        JsonObject client = state.client(clientId);
        // A request with no client_id and no secret passes, as does a secret for a client missing
        // from state. OAuth 2.0 has the token endpoint require the client to identify itself or
        // authenticate.
        return (id == null || id.equals(clientId))
                && (secret == null || client == null || secret.equals(str(client, "secret")));
    }

    private static boolean verifierMatches(State.Code code, String verifier) {
        if (verifier == null) return false;
        if ("plain".equals(code.challengeMethod())) return verifier.equals(code.challenge());
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash).equals(code.challenge());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void issue(Http.Call c, String accountId, String clientId, String scope, String nonce) throws IOException {
        long now = System.currentTimeMillis();
        int seconds = state.config("accessTokenSeconds");
        String access = state.randomId();
        String refresh = state.randomId();
        state.accessTokens.put(access, new State.Session(accountId, clientId, scope, now + seconds * 1000L));
        state.refreshTokens.put(refresh, new State.Session(accountId, clientId, scope,
                now + state.config("refreshTokenSeconds") * 1000L));
        JsonObject claims = claims(state.account(accountId));
        claims.addProperty("iss", c.baseUrl());
        claims.addProperty("aud", clientId);
        claims.addProperty("iat", now / 1000);
        claims.addProperty("exp", now / 1000 + seconds);
        if (nonce != null) claims.addProperty("nonce", nonce);
        c.ok(obj("access_token", access, "refresh_token", refresh, "id_token", jwt(claims),
                "token_type", "Bearer", "expires_in", seconds, "scope", scope));
    }

    /** The id_token claims the app decodes: cable ids for a cable account, customer id and numbers for a mobile one. */
    private JsonObject claims(JsonObject a) {
        if ("cable".equals(str(a, "type"))) {
            return obj("sub", str(a, "userId"), "vmUserId", str(a, "userId"), "vmUserType", str(a, "userType"),
                    "vmAccountId", str(a, "siteReference") + str(a, "accountNumber"),
                    "vmHouseholdID", str(a, "householdId"), "vmIsAdminOf", str(a, "isAdminOf"),
                    "email", str(a, "email"));
        }
        JsonArray numbers = new JsonArray();
        for (JsonElement l : state.lines(a)) numbers.add(str(l.getAsJsonObject(), "msisdn"));
        return obj("sub", str(a, "login"), "CustomerID", str(a, "customerId"), "MSISDN", numbers,
                "email", str(a, "email"));
    }

    private String jwt(JsonObject claims) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String head = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return head + "." + body + "." + b64.encodeToString(mac.doFinal((head + "." + body).getBytes(StandardCharsets.US_ASCII)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private void userInfo(Http.Call c) throws IOException {
        State.Session s = c.session();
        if (s != null) c.ok(claims(state.account(s.accountId())));
    }

    /** Returns to the app when post_logout_redirect_uri is given, else shows a signed-out page; tokens end at /oauth2/revoke. */
    private void logout(Http.Call c) throws IOException {
        String back = c.query("post_logout_redirect_uri");
        // post_logout_redirect_uri is followed without checking it against the client, which
        // OpenID Connect RP-initiated logout requires, and the account's tokens stay valid.
        if (back != null) {
            c.redirect(withParams(back, "state", c.query("state")));
        } else {
            c.html(200, "<html><body><h1>You are signed out</h1></body></html>");
        }
    }

    private void revoke(Http.Call c) throws IOException {
        String token = String.valueOf(c.param("token"));
        State.Session s = state.refreshTokens.remove(token);
        if (s == null) s = state.accessTokens.remove(token);
        if (s != null) {
            String account = s.accountId();
            // Revoking any one token ends every access and refresh token of that account, for all
            // clients. RFC 7009 ties revocation to the tokens of the same grant.
            state.accessTokens.values().removeIf(x -> x.accountId().equals(account));
            state.refreshTokens.values().removeIf(x -> x.accountId().equals(account));
        }
        c.ok(new JsonObject());
    }

    /**
     * SIM sign-in: the network names the line in x-up-calling-line-id (here State.networkLine, the
     * line of the device's SIM; stub-msisdn, when the app sends one, names it first). With msisdn and token in the body it renews that line's token instead.
     */
    private void simSignIn(Http.Call c) throws IOException {
        JsonObject b = c.body();
        JsonObject line;
        if (str(b, "token") != null) {
            line = state.lineByToken(str(b, "token"));
            if (line == null || !str(line, "msisdn").equals(State.msisdn(str(b, "msisdn")))) {
                c.stateError("TOKEN_FAIL", null);
                return;
            }
        } else {
            String msisdn = State.msisdn(c.header("stub-msisdn"));
            if (msisdn == null) msisdn = State.msisdn(state.networkLine);
            if (msisdn == null) msisdn = State.msisdn(c.header("x-up-calling-line-id"));
            if (msisdn == null || msisdn.equals("0")) {
                c.stateError("AUTH_FAIL_NETWORK", null);
                return;
            }
            line = state.line(msisdn);
            if (line == null) {
                c.stateError("AUTH_FAIL_ID", null);
                return;
            }
        }
        state.issueLineToken(line);
        JsonObject data = c.envelope(line);
        data.addProperty("provider", state.config.get("provider").getAsString());
        c.ok(data);
    }

    static String withParams(String url, String... kv) {
        StringBuilder sb = new StringBuilder(url);
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] == null) continue;
            sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(kv[i]).append('=')
                    .append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
