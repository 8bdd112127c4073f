package com.zoho.accounts.zohoaccounts;

/**
 * A token handed to the app, or the error that kept it from being fetched (token null).
 */
public class IAMToken {

    private final String token;
    private final long expiry;
    private final IAMErrorCodes status;
    private String teamParams;

    public IAMToken(IAMErrorCodes status) {
        this.token = null;
        this.expiry = -1L;
        this.status = status;
    }

    IAMToken(InternalIAMToken internalToken) {
        this(internalToken.getToken(), internalToken.validUpto);
    }

    public IAMToken(String token, long expiry) {
        this.token = token;
        this.expiry = expiry;
        this.status = IAMErrorCodes.OK;
    }

    public String getToken() {
        return token;
    }

    public IAMErrorCodes getStatus() {
        return status;
    }

    void setTeamParams(String teamParams) {
        this.teamParams = teamParams;
    }
}
