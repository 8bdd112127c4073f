package com.zoho.accounts.zohoaccounts;

/**
 * A stored token row: access token (AT), refresh token (RT) or client secret (CS). validUpto is
 * the expiry in milliseconds since the epoch, -1 for tokens that do not expire.
 */
class InternalIAMToken {

    private final String token;
    final long validUpto;
    private final String scopes;
    private final String type;

    InternalIAMToken(String token, long validUpto, String scopes) {
        this(token, validUpto, scopes, "AT");
    }

    InternalIAMToken(String token, long validUpto, String scopes, String type) {
        this.token = token;
        this.validUpto = validUpto;
        this.scopes = scopes;
        this.type = type;
    }

    String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "type=" + type + ", validUpto=" + validUpto + ", scopes=" + scopes;
    }
}
