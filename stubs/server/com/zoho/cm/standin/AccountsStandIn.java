/*
 * Everything lives in in-memory maps of this one instance, unlike the real accounts server:
 * exchanging a code removes it from codes, a refresh token maps to its Grant, and each access
 * token maps to its refresh token and an expiry, so revoking the refresh token refuses every
 * access token issued from it.
 */
package com.zoho.cm.standin;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the accounts (OAuth sign-in) server and the user-profile call of jproxy; not a
 * rebuild of either. It knows the accounts added to it, serves a plain sign-in form, and on a right
 * password redirects to the app with a code; it exchanges codes and refresh tokens for access
 * tokens, answers user info, revokes, and checks tokens for the other stand-ins. Every token is
 * issued and stored here; a revoked, expired or unknown one is refused. Its base domain is this
 * project's own data centre, cmlocal.test, handed to the app in X-Location-Meta.
 */
public final class AccountsStandIn implements StandInServer.StandIn {

    public static final String BASE_DOMAIN = "cmlocal.test";
    /** The data centre its users belong to; the app maps the hosts of the one its code names onto it. */
    static final String LOCATION = "local";
    private static final String CODE_DOMAIN = "zoho.com";
    public static final String SERVER = "https://accounts." + BASE_DOMAIN;
    public static final String[] HOSTS = {"accounts." + BASE_DOMAIN, "jproxy." + BASE_DOMAIN, "profile." + BASE_DOMAIN};
    private static final String BEARER = "Zoho-oauthtoken ";

    static final class User {
        final String zuid, email, password, name;

        User(String zuid, String email, String password, String name) {
            this.zuid = zuid;
            this.email = email;
            this.password = password;
            this.name = name;
        }
    }

    private static final class Grant {
        final User user;
        final String clientId, secret, redirect, hash;

        Grant(User user, String clientId, String secret, String redirect, String hash) {
            this.user = user;
            this.clientId = clientId;
            this.secret = secret;
            this.redirect = redirect;
            this.hash = hash;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> clientSecrets = new ConcurrentHashMap<>();
    private final Map<String, Grant> codes = new ConcurrentHashMap<>();
    private final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>(); // token -> refresh token
    private final Map<String, Long> expiries = new ConcurrentHashMap<>();
    /** Lifetime of an access token, in seconds. */
    public volatile long accessTokenSeconds = 3600;

    public User addAccount(String email, String password, String name) {
        // ZUIDs here simply count up from 10000001 in the order accounts are added, so the third
        // account added gets 10000003; the real server assigns its own.
        User user = new User(String.valueOf(10000000 + users.size() + 1), email, password, name);
        users.put(email, user);
        return user;
    }

    /** The ZUID of the account with this email, or null. */
    public String zuidOf(String email) {
        User user = users.get(email);
        return user == null ? null : user.zuid;
    }

    /** The account with this ZUID, or null. */
    public User account(String zuid) {
        for (User user : users.values()) {
            if (user.zuid.equals(zuid)) {
                return user;
            }
        }
        return null;
    }

    /** The user an "Authorization: Zoho-oauthtoken <token>" header stands for, or null when refused. */
    public User userOf(String authorization) {
        if (authorization == null || !authorization.startsWith(BEARER)) {
            return null;
        }
        String token = authorization.substring(BEARER.length()).trim();
        String refresh = accessTokens.get(token);
        Grant grant = refresh == null ? null : refreshTokens.get(refresh);
        if (grant == null || expiries.get(token) < System.currentTimeMillis()) {
            return null;
        }
        return grant.user;
    }

    /** Makes every access token issued so far expire now. */
    public void expireAccessTokens() {
        for (String token : expiries.keySet()) {
            expiries.put(token, 0L);
        }
    }

    @Override
    public void handle(StandInServer.Exchange exchange) throws IOException {
        Map<String, String> params = exchange.params();
        try {
            switch (exchange.path) {
                case "/oauth/v2/mobile/auth":
                    exchange.reply(200, "text/html", form(params, ""));
                    break;
                case "/oauth/v2/mobile/auth/signin":
                    signIn(exchange, params);
                    break;
                case "/oauth/v2/token":
                    token(exchange, params);
                    break;
                case "/oauth/v2/token/revoke":
                    Grant revoked = refreshTokens.remove(String.valueOf(params.get("token")));
                    accessTokens.values().removeIf(r -> r.equals(params.get("token")));
                    json(exchange, revoked == null ? new JSONObject().put("error", "invalid_token") : new JSONObject().put("status", "success"));
                    break;
                case "/oauth/user/info":
                    User user = userOf(exchange.header("Authorization"));
                    json(exchange, user == null ? new JSONObject().put("error", "invalid_oauthtoken")
                            : new JSONObject().put("ZUID", user.zuid).put("Email", user.email).put("Display_Name", user.name));
                    break;
                case "/iam/userprofile":
                    profile(exchange);
                    break;
                default:
                    // not ours: another stand-in on the host may answer, else 404
            }
        } catch (JSONException | java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private String form(Map<String, String> params, String message) {
        StringBuilder html = new StringBuilder("<html><body><h3>Sign in</h3><p>").append(message)
                .append("</p><form method=\"post\" action=\"/oauth/v2/mobile/auth/signin\">")
                .append("<input name=\"email\"/><input name=\"password\" type=\"password\"/>");
        for (String key : new String[] {"client_id", "redirect_uri", "state", "ss_id", "scope"}) {
            String value = params.get(key) == null ? "" : params.get(key).replace("\"", "&quot;");
            html.append("<input type=\"hidden\" name=\"").append(key).append("\" value=\"").append(value).append("\"/>");
        }
        return html.append("<button type=\"submit\">Sign in</button></form></body></html>").toString();
    }

    private void signIn(StandInServer.Exchange exchange, Map<String, String> params) throws IOException, java.security.GeneralSecurityException {
        User user = users.get(String.valueOf(params.get("email")));
        if (user == null || !user.password.equals(params.get("password"))) {
            exchange.reply(200, "text/html", form(params, "Invalid email or password"));
            return;
        }
        String clientId = params.get("client_id");
        // Any client_id is accepted: the first sign-in for an unknown client makes up its secret,
        // where the real server serves only clients registered with it.
        String secret = clientSecrets.computeIfAbsent(clientId, c -> token());
        String code = token();
        String hash = token();
        codes.put(code, new Grant(user, clientId, secret, params.get("redirect_uri"), hash));
        // the client secret, encrypted with the public key the app sent (ss_id)
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getUrlDecoder().decode(params.get("ss_id"))));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, key);
        String sec = Base64.getEncoder().encodeToString(rsa.doFinal(secret.getBytes(StandardCharsets.UTF_8)));
        String location = params.get("redirect_uri") + "?code=" + enc(code) + "&location=" + LOCATION + "&accounts-server=" + enc(SERVER)
                + "&gt_hash=" + enc(hash) + "&gt_sec=" + enc(sec) + "&state=" + enc(String.valueOf(params.get("state")));
        exchange.header("Location", location).reply(302, "text/html", "");
    }

    private void token(StandInServer.Exchange exchange, Map<String, String> params) throws IOException, JSONException {
        Grant grant;
        String refresh;
        if ("authorization_code".equals(params.get("grant_type"))) {
            grant = codes.remove(String.valueOf(params.get("code")));
            if (grant == null || !grant.clientId.equals(params.get("client_id")) || !grant.secret.equals(params.get("client_secret"))
                    || !grant.hash.equals(params.get("rt_hash"))) {
                json(exchange, new JSONObject().put("error", "invalid_code"));
                return;
            }
            refresh = token();
            refreshTokens.put(refresh, grant);
        } else if ("refresh_token".equals(params.get("grant_type"))) {
            refresh = String.valueOf(params.get("refresh_token"));
            grant = refreshTokens.get(refresh);
            if (grant == null || !grant.secret.equals(params.get("client_secret"))) {
                json(exchange, new JSONObject().put("error", "invalid_mobile_code"));
                return;
            }
        } else {
            json(exchange, new JSONObject().put("error", "unsupported_grant_type"));
            return;
        }
        String access = token();
        accessTokens.put(access, refresh);
        expiries.put(access, System.currentTimeMillis() + accessTokenSeconds * 1000);
        JSONObject answer = new JSONObject().put("access_token", access).put("expires_in", accessTokenSeconds);
        if ("authorization_code".equals(params.get("grant_type"))) {
            answer.put("refresh_token", refresh);
        }
        // The header lists just two data centres, the us one on zoho.com and this project's local
        // one, rather than every data centre the real server lists.
        JSONArray meta = new JSONArray()
                .put(new JSONObject().put("location", "us").put("basedomain", CODE_DOMAIN).put("server_url", "https://accounts." + CODE_DOMAIN)
                        .put("is_prefixed", false).put("equivalent_basedomains", CODE_DOMAIN))
                .put(new JSONObject().put("location", LOCATION).put("basedomain", BASE_DOMAIN).put("server_url", SERVER)
                        .put("is_prefixed", false).put("equivalent_basedomains", BASE_DOMAIN));
        exchange.header("X-Location-Meta", Base64.getEncoder().encodeToString(meta.toString().getBytes(StandardCharsets.UTF_8)));
        json(exchange, answer);
    }

    private void profile(StandInServer.Exchange exchange) throws IOException, JSONException {
        User user = userOf(exchange.header("Authorization"));
        if (user == null) {
            exchange.reply(401, "application/json", new JSONObject().put("RESULT", "FAILURE").put("cause", "invalid_oauthtoken").toString());
            return;
        }
        // The profile's other values are fixed: time zone UTC, locales en_US, and a ZOID made by
        // putting "1" before the ZUID, so ZUID 10000001 gives ZOID 110000001, where the real
        // profile gives the user's own settings.
        JSONObject result = new JSONObject().put("EMAIL", user.email).put("ZUID", user.zuid).put("ZOID", "1" + user.zuid)
                .put("USERTIMEZONE", "UTC").put("FULLNAME", user.name).put("USERLOCALE", "en_US").put("SERVERLOCALE", "en_US")
                .put("ISZOHOCORP", "false").put("LOGINNAME", user.email);
        exchange.reply(200, "application/json", new JSONObject().put("RESULT", result).toString()); // one line, as the app reads it
    }

    private static void json(StandInServer.Exchange exchange, JSONObject body) throws IOException {
        exchange.reply(body.has("error") ? 400 : 200, "application/json", body.toString());
    }

    private String token() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
