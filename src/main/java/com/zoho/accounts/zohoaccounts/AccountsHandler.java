package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zoho.accounts.zohoaccounts.constants.IAMConstants;
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse;
import com.zoho.accounts.zohoaccounts.networking.IAMResponse;
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil;
import com.zoho.accounts.zohoaccounts.networking.SuccessListener;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

/**
 * Hands out access tokens: the stored one while it is valid, else a new one fetched with the
 * refresh token. Also enhances scopes and revokes sessions.
 */
class AccountsHandler {

    private static AccountsHandler instance;

    private final Context context;

    private AccountsHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    static synchronized AccountsHandler getInstance(Context context) {
        if (instance == null) {
            instance = new AccountsHandler(context);
        }
        return instance;
    }

    private IAMOAuth2SDK sdk() {
        return IAMOAuth2SDK.getInstance(context);
    }

    /**
     * Reports initiated at once, then (on the main thread) the token or the error.
     */
    void internalGetToken(final UserData userData, final boolean forceRefresh, final boolean isWMS,
                          final IAMTokenCallback callback) {
        if (callback != null) {
            callback.onTokenFetchInitiated();
        }
        new AsyncTask<Void, Void, IAMToken>() {
            @Override
            protected IAMToken doInBackground(Void... params) {
                return internalGetToken(userData, forceRefresh, isWMS);
            }

            @Override
            protected void onPostExecute(IAMToken token) {
                if (callback == null) {
                    return;
                }
                if (token.getStatus() == IAMErrorCodes.OK) {
                    callback.onTokenFetchComplete(token);
                } else {
                    callback.onTokenFetchFailed(token.getStatus());
                }
            }
        }.execute();
    }

    /**
     * Blocking; call off the main thread. The stored access token while it is valid (and no
     * refresh is forced), else one fetched with the refresh token, which replaces the stored one.
     */
    IAMToken internalGetToken(UserData userData, boolean forceRefresh, boolean isWMS) {
        if (userData == null) {
            return new IAMToken(IAMErrorCodes.no_user);
        }
        String zuid = userData.getZuid();
        DBHelper dbHelper = DBHelper.getInstance(context);
        InternalIAMToken accessToken = dbHelper.getToken(zuid, "AT");
        if (!forceRefresh && accessToken.getToken() != null && accessToken.validUpto > System.currentTimeMillis()) {
            return new IAMToken(accessToken);
        }
        String refreshToken = sdk().getRefreshToken(zuid);
        if (refreshToken == null) {
            return new IAMToken(IAMErrorCodes.no_user);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(IAMConstants.CLIENT_ID, IAMConfig.getInstance().getCid(userData.isSSOAccount()));
        params.put(IAMConstants.CLIENT_SECRET, sdk().getClientSecret(zuid));
        params.put(IAMConstants.REFRESH_TOKEN, refreshToken);
        params.put(IAMConstants.GRANT_TYPE, IAMConstants.REFRESH_TOKEN);
        IAMNetworkResponse response = NetworkingUtil.getInstance(context)
                .post(URLUtils.getIAMOAuthTokenURL(userData.getAccountsBaseURL()), params, null);
        if (!response.isSuccess()) {
            return new IAMToken(response.getIamErrorCodes());
        }
        JSONObject body = response.getResponse();
        if (!body.has(IAMConstants.JSON_ACCESS_TOKEN)) {
            return new IAMToken(Util.getErrorCode(body.optString(IAMConstants.JSON_ERROR)));
        }
        String token = body.optString(IAMConstants.JSON_ACCESS_TOKEN);
        long validUpto = System.currentTimeMillis() + body.optLong(IAMConstants.JSON_EXPIRES_IN) * 1000;
        if (accessToken.getToken() != null) {
            dbHelper.updateToken(zuid, "AT", token, validUpto);
        } else {
            sdk().addAccessToken(zuid, userData.getCurrScopes(), token, validUpto);
        }
        return new IAMToken(token, validUpto);
    }

    /**
     * The token of the account signed in through the companion authenticator app.
     */
    void getOneAuthSSOToken(IAMTokenCallback callback) {
        internalGetToken(DBHelper.getInstance(context).getSSOUser(), false, false, callback);
    }

    /**
     * Asks the server for a scope token, then lets the user grant the extra scope on the accounts
     * page. The redirect (scope_enhanced) ends in IAMOAuth2SDK.handleRedirection, which stores the
     * scope and fetches a fresh token for the callback.
     */
    void internalEnhanceScope(final Context context, final UserData userData, String token, final String scope,
                              String iamCodeId, final IAMTokenCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put(IAMConstants.CLIENT_ID, IAMConfig.getInstance().getCid(userData.isSSOAccount()));
        params.put(IAMConstants.SCOPE, scope);
        if (iamCodeId != null) {
            params.put(IAMConstants.PARAM_CODE, iamCodeId);
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put(IAMConstants.AUTHORIZATION_HEADER, IAMConstants.OAUTH_PREFIX + token);
        NetworkingUtil.getInstance(context).post(URLUtils.getScopeTokenUrl(userData.getAccountsBaseURL()), params, headers,
                new SuccessListener() {
                    @Override
                    public void onSuccess(IAMResponse response) {
                        JSONObject json = response.getJsonResponse();
                        String scopeToken = json.optString(IAMConstants.SCOPE_TOKEN, null);
                        if (scopeToken != null) {
                            IAMOAuth2SDK.setSpecialCaseUser(userData);
                            IAMOAuth2SDK.setSpecialCaseScope(scope);
                            IAMOAuth2SDK.setTokenCallback(callback);
                            String url = URLUtils.getIAMOAuthScopeEnhanceURL(context, userData.getAccountsBaseURL(), scope,
                                    scopeToken, UUID.randomUUID().toString());
                            Intent intent = new Intent(context, ChromeTabActivity.class);
                            intent.putExtra(IAMConstants.EXTRA_URL, url);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else if (IAMConstants.SCOPE_ALREADY_ENHANCED.equals(json.optString(IAMConstants.JSON_ERROR))) {
                            sdk().updateUserScope(userData, scope);
                            internalGetToken(userData, true, false, callback);
                        } else if (callback != null) {
                            callback.onTokenFetchFailed(IAMErrorCodes.scope_enhancement_failed);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) {
                            callback.onTokenFetchFailed(IAMErrorCodes.NETWORK_ERROR);
                        }
                    }
                });
    }

    /**
     * True when the user's granted scopes lack one of the given (comma-separated) scopes.
     */
    Boolean internalScopeEnhanced(UserData userData, String token, String scope) {
        String granted = userData.getCurrScopes() != null ? userData.getCurrScopes() : "";
        return !Arrays.asList(granted.split(",")).containsAll(Arrays.asList(scope.split(",")));
    }

    /**
     * Revokes the refresh token on the server; the listener (if any) hears the outcome. A token
     * the server refuses as unknown (400) is no longer valid there either: that counts as revoked.
     */
    void revoke(String accountsUrl, String refreshToken, final IAMOAuth2SDK.OnLogoutListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put(IAMConstants.TOKEN, refreshToken);
        NetworkingUtil.getInstance(context).post(URLUtils.getRevokeTokenURL(accountsUrl), params, null,
                new SuccessListener() {
                    @Override
                    public void onSuccess(IAMResponse response) {
                        if (listener != null) {
                            listener.onLogoutSuccess();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.logNonFatalToJanalytics(error);
                        if (listener != null && error.networkResponse != null && error.networkResponse.statusCode == 400) {
                            listener.onLogoutSuccess();
                        } else if (listener != null) {
                            listener.onLogoutFailed();
                        }
                    }
                });
    }

    /**
     * Signs the user out: revokes the session on the server, then removes the user's rows and,
     * if it was the current user, clears it. A null user only clears the current user and keeps
     * the stored accounts.
     */
    void revoke(final UserData userData, final IAMOAuth2SDK.OnLogoutListener listener) {
        if (userData == null) {
            sdk().setCurrentUser(null);
            if (listener != null) {
                listener.onLogoutSuccess();
            }
            return;
        }
        final String zuid = userData.getZuid();
        IAMOAuth2SDK.OnLogoutListener removeUser = new IAMOAuth2SDK.OnLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                DBHelper.getInstance(context).deleteUser(zuid);
                UserData current = sdk().getCurrentUser();
                if (current != null && zuid.equals(current.getZuid())) {
                    sdk().setCurrentUser(null);
                }
                if (listener != null) {
                    listener.onLogoutSuccess();
                }
            }

            @Override
            public void onLogoutFailed() {
                if (listener != null) {
                    listener.onLogoutFailed();
                }
            }
        };
        String refreshToken = sdk().getRefreshToken(zuid);
        if (refreshToken == null) {
            removeUser.onLogoutSuccess();
        } else {
            revoke(userData.getAccountsBaseURL(), refreshToken, removeUser);
        }
    }
}
