/*
 * Runs an Android OAuth2 sign-in library from one shared instance. It opens browser-tab flows for
 * login, sign-up, Google and federated sign-in, and handles the redirect back into the app. It
 * then trades the returned code or token for OAuth tokens, fetches the user's profile, and stores
 * the user, refresh token, access token and client secret through DBHelper. Token fetching, scope
 * enhancement and logout are handed to AccountsHandler. Static fields carry state from the call
 * that starts a flow to handleRedirection: the pending callback, the special-case user and scope,
 * the open tab activity and team params. The expected order is getInstance, then init to fill
 * IAMConfig and start key generation, then a present method, whose callback the later redirect or
 * exchange reports to.
 */
package com.zoho.accounts.zohoaccounts;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zoho.accounts.zohoaccounts.constants.FSProviders;
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse;
import com.zoho.accounts.zohoaccounts.networking.IAMResponse;
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil;
import com.zoho.accounts.zohoaccounts.networking.SuccessListener;
import com.zoho.accounts.zohoaccounts.utils.CheckAndLogoutCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-instance state is only the application context and the DB helper. Callback, user and flow
 * state are static, so every caller in the process shares them, and a new flow replaces what an
 * earlier one left behind.
 */
public final class IAMOAuth2SDK {
    /**
     * Scope label used when the client secret is saved as a "CS" token row. getClientSecret reads
     * the row by type "CS" only and does not pass this scope.
     */
    private static final String CLIENT_SCOPE = "AaaServer.CSec.ALL";

    /**
     * Application context taken by the constructor. It is used for preferences, networking, the
     * database, system services and starting activities.
     */
    private Context mContext = null;
    /**
     * Singleton created lazily by getInstance.
     */
    private static IAMOAuth2SDK mInstance;
    private DBHelper dbHelper = null;

    /**
     * Callback for the flow in progress. present methods set it, and handleRedirection and
     * fetchOauthAndLogin report to it once the browser returns. Starting another flow overwrites
     * it, so only the most recent caller is notified.
     */
    private static IAMTokenCallback tokenCallback;
    /**
     * Cached signed-in user. It is loaded in the constructor from the "cur_zuid" preference and
     * replaced through setCurrentUser, which keeps that preference in step.
     */
    private static UserData currentUser;
    /**
     * User whose scope enhancement, confirmation or token activation is waiting in the browser.
     * handleRedirection runs a forced token fetch for this user on success and then sets it to
     * null, so each setting serves one redirect.
     */
    private static UserData specialCaseUser;
    /**
     * Scope written into specialCaseUser's database record when a scope_enhanced redirect
     * succeeds. It is cleared at the same point as specialCaseUser.
     */
    private static String specialCaseScope;
    /**
     * Browser-tab activity currently open. handleRedirection finishes it as soon as any redirect
     * arrives.
     */
    private static ChromeTabActivity chromeTabActivity = null;

    /**
     * Raw "teamParams" query value from a code redirect, attached to the token handed out by
     * checkAddAndLoginUser. It is only overwritten when a later redirect carries the parameter.
     */
    private static String teamParams;

    private IAMOAuth2SDK() {
    }

    /**
     * Restores the signed-in user across restarts: the zuid saved under "cur_zuid" is looked up in
     * the database. A missing or empty zuid makes getUser return null, so currentUser starts out
     * null.
     */
    private IAMOAuth2SDK(Context context) {
        mContext = context;
        dbHelper = DBHelper.getInstance(context);
        String zuid = Util.getFromStoredPref(mContext,
                "cur_zuid");
        currentUser = getUser(zuid);
    }

    /**
     * Synchronized, so concurrent first calls create a single instance. Only the application
     * context is kept, so no Activity is retained. Calls after the first ignore their context
     * argument.
     */
    public synchronized static IAMOAuth2SDK getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IAMOAuth2SDK(context.getApplicationContext());
        }

        return mInstance;
    }

    /**
     * Set before a browser flow that needs a later forced token fetch for this user;
     * handleRedirection reads it.
     */
    static void setSpecialCaseUser(UserData specialCaseUser) {
        IAMOAuth2SDK.specialCaseUser = specialCaseUser;
    }

    static ChromeTabActivity getChromeTabActivity() {
        return chromeTabActivity;
    }

    static void setChromeTabActivity(ChromeTabActivity activity) {
        chromeTabActivity = activity;
    }

    static void setSpecialCaseScope(String specialCaseScope) {
        IAMOAuth2SDK.specialCaseScope = specialCaseScope;
    }

    static IAMTokenCallback getTokenCallback() {
        return tokenCallback;
    }

    /**
     * Static setter, so the callback is shared by every caller in the process.
     */
    public static void setTokenCallback(IAMTokenCallback tokenCallback) {
        IAMOAuth2SDK.tokenCallback = tokenCallback;
    }

    public UserData getCurrentUser() {
        return currentUser;
    }

    /**
     * Writes the zuid preference before replacing the field, so a restart picks up the same user.
     * Passing null stores a null zuid, and the next construction then restores no user.
     */
    void setCurrentUser(UserData currentUser) {
        String zuid = currentUser != null ? currentUser.getZuid() : null;
        Util.setIntoStoredPref(mContext, "cur_zuid", zuid);
    IAMOAuth2SDK.currentUser = currentUser;
    }

    /**
     * Returns null for a null or empty zuid without touching the database; any other value goes
     * straight to DBHelper.getUser.
     */
    public UserData getUser(String zuid) {
        if (zuid == null || zuid.isEmpty()) {
            return null;
        }

        return dbHelper.getUser(zuid);
    }

    private void writeDataToFile(byte[] data) {
            File folder = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/download");
            folder.mkdirs();
            File file = new File(folder, "data.txt");
            try {
                FileOutputStream fOut = new FileOutputStream(file);
                fOut.write(data);
                fOut.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    private String transformURL(JSONArray locationMeta, String userDC, String urlToTransform) {
        // Without metadata the URL cannot be mapped, so the miss is logged as a non-fatal report
        // and the input is returned unchanged.
        if (locationMeta == null) {
            Log.logNonFatalToJanalytics(new Exception("No Meta data for "+userDC+" user"));
            return urlToTransform;
        }
        JSONObject jsonObject;
        boolean is_dc_transformation_required = false;
        String url = urlToTransform;
        DCLData targetDCLData;
        // No metadata entry for the user's data centre: the input is returned as is.
        targetDCLData = DCLData.getTargetDCLData(locationMeta, userDC);
        if (targetDCLData == null) {
            return urlToTransform;
        }
        boolean is_prefixed = targetDCLData.isPrefixed();
        String protocol = url.startsWith("http:") ? "http://" : "https://";
        if (url.matches("^http[s]?.*")) {
            url = url.replaceFirst("http[s]?://", "");
        }
        boolean has_www = false;
        if (url.startsWith("www.")) {
            url = url.replaceFirst("www.", "");
            has_www = true;
        }
        String host;
        String path = null;
        String query = null;
        String scope = "";
        // Text before the first '-' is treated as a data-centre prefix only if it equals some
        // entry's "location". For example "eu-accounts.B/x" yields scope "eu-" and url
        // "accounts.B/x". An entry that fails to parse is printed and skipped.
        if (url.contains("-")) {
            String[] splits = url.split("-");
            String maybeScope = splits.length > 0 ? splits[0] : null;
            boolean isScope = false;
            for (int i = 0; i < locationMeta.length(); i++) {
                try {
                    String dc_scope = locationMeta.getJSONObject(i).getString("location");
                    if (maybeScope.equals(dc_scope)) {
                        isScope = true;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (isScope) {
                scope = url.substring(0, url.indexOf('-')) + "-";
                url = url.substring(url.indexOf('-') + 1, url.length());

            }
        }
        // The host runs up to the first '/', and the path keeps that slash and everything after
        // it, so it can be appended verbatim.
        if (url.contains("/")) {
            host = url.substring(0, url.indexOf('/'));
            path = url.substring(url.indexOf('/'), url.length());
        } else
            host = url;
        // A '?' left in the host marks a query with no path; it is cut off here and re-appended at
        // the end.
        if (host.contains("?")) {
            host = url.substring(0, url.indexOf('?'));
            query = url.substring(url.indexOf('?'), url.length());
        }
        // Scans the entries for the first whose base domain ends the host or whose domain regex
        // matches it. The break means only the first hit changes the host.
        for (int i = 0; i < locationMeta.length(); i++) {
            try {
                jsonObject = locationMeta.getJSONObject(i);
                DCLData dclData = new DCLData(jsonObject);
                String dcBaseDomain = dclData.getBaseDomain();
                // Replaces the matched base domain with the target's. A host that is now the bare
                // base domain gets "location." in front when the target is prefixed. A host with a
                // subdomain marks a transformation instead, which adds the "location-" prefix
                // during assembly.
                if (host.endsWith(dcBaseDomain)) {
                    host = host.replace(dcBaseDomain, targetDCLData.getBaseDomain());
                    if (host.equals(targetDCLData.getBaseDomain())) {
                        //if only base domain is given adding prefix
                        if (is_prefixed) {
                            host = targetDCLData.getLocation() + "." + host;
                        }
                    } else {
                        is_dc_transformation_required = true;
                    }
                    break;
                } else if (host.matches(dclData.getDomainRegex())) {
                    String equivalentBasedomain = host.replaceFirst(dclData.getEquivalentBasedomains(), "");
                    host = host.replace(equivalentBasedomain, "");
                    String dcCustomBasedomain = resolveCustomDomain(host, targetDCLData.getDcCustomDomains());
                    if (dcCustomBasedomain != null) {
                        is_dc_transformation_required = true;
                        host = equivalentBasedomain + dcCustomBasedomain;
                        break;
                    }
                    host = equivalentBasedomain + host;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.logNonFatalToJanalytics(e);
            }
        }
        StringBuilder transformedUrl = new StringBuilder(protocol + (has_www ? "www." : "") + ((is_prefixed && is_dc_transformation_required) ? targetDCLData.getLocation() + "-" : (is_dc_transformation_required) ? "" : scope) + host + (path == null ? "" : path) + (query == null ? "" : query));

        Log.i("Transformed url: " + transformedUrl);
        return transformedUrl.toString();
    }

    /**
     * Returns the "transformed_basedomain" of the entry whose "original_basedomain" equals the
     * input, ignoring case. The loop does not break, so the last matching entry wins. It returns
     * null when the array is null or nothing matches; a JSON error ends the scan and returns what
     * was found so far.
     */
    private String resolveCustomDomain(String original_basedomain, JSONArray customDomainJSON) {
        String transformed_basedomain = null;
        try {
            if (customDomainJSON != null) {
                for (int i = 0; i < customDomainJSON.length(); i++) {
                    JSONObject jsonObject=customDomainJSON.getJSONObject(i);
                    if (jsonObject.getString("original_basedomain").equalsIgnoreCase(original_basedomain)){
                        transformed_basedomain = jsonObject.getString("transformed_basedomain");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.logNonFatalToJanalytics(e);
        }
        return transformed_basedomain;
    }

    /**
     * Uses the configured location metadata and the user's location. A null user throws
     * NullPointerException when its location is read.
     */
    public String transformURL(UserData userData, String urlToTransform) {
        IAMConfig iamConfig = IAMConfig.getInstance();
        return transformURL(iamConfig.getLocationMeta(), userData.getLocation(), urlToTransform);
    }

    /**
     * Maps for the current user, so a user must be signed in; with none, the overload above
     * receives null.
     */
    public String transformURL(String urlToTransform) {
        return transformURL(currentUser, urlToTransform);
    }

    public List<UserData> getAllUsers() {
        return dbHelper.getAllUsers();
    }

    public boolean isUserSignedIn() {
        return currentUser != null;
    }

    /**
     * Adds hide_smartbanner=true when the app named by the oneauth_package_name resource is
     * installed. The map is written to directly, so callers pass a non-null map;
     * presentLoginScreen passes its own fresh one.
     */
    private void doSmartHidingOfOneAuthBanner(@Nullable Map<String, String> optParams){
        if(Util.isAppInstalled(mContext, mContext.getString(R.string.oneauth_package_name)))
            optParams.put("hide_smartbanner", String.valueOf(true));
    }

    /**
     * Stores the callback before opening the tab, so the later redirect can report to it. Caller
     * params are copied into a new map, so the caller's map is not modified by the banner flag.
     */
    void presentLoginScreen(IAMTokenCallback iamTokenCallback, @Nullable Map<String, String> optParams) {
        setTokenCallback(iamTokenCallback);
        final Map<String,String> paramsMap = new HashMap<>();
        try {

            // The UUID string is 36 characters, which encode to 48 Base64 characters plus a
            // trailing newline under DEFAULT. Taking the first 20 therefore always fits and never
            // includes the newline.
            String nonce = Base64.encodeToString(UUID.randomUUID().toString().getBytes(), Base64.DEFAULT).substring(0, 20);

            if (optParams != null) {
                paramsMap.putAll(optParams);
            }

            doSmartHidingOfOneAuthBanner(paramsMap);

            // A stored "publickey" means the key pair already exists, so the URL can be built and
            // the tab opened at once, with url_for 0.
            String publickey = Util.getFromStoredPref(mContext, "publickey");

            if (publickey != null) {
                startChromeTabActivity(URLUtils.getIAMOAuthURL(mContext, IAMConfig.getInstance().getInitScopes(), nonce, paramsMap), 0);
            } else {
                // Otherwise keys are generated off the main thread, and the URL is built and the
                // tab opened in onPostExecute on the main thread. A key-generation failure is only
                // logged, so the tab still opens.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            CryptoUtil.generateKeys(mContext);
                        } catch (Exception e) {
                            Log.logNonFatalToJanalytics(e);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        String url = URLUtils.getIAMOAuthURL(mContext, IAMConfig.getInstance().getInitScopes(), nonce, paramsMap);
                        startChromeTabActivity(url , 0);
                    }
                }.execute();
            }
        } catch (Exception e) {
            // Any failure before the tab opens clears the stored callback, so a stray redirect
            // cannot report to it, and reports general_error directly to the caller.
            IAMErrorCodes iamErrorCode = IAMErrorCodes.general_error;
            setTokenCallback(null);
            Log.logNonFatalToJanalytics(e);
            iamTokenCallback.onTokenFetchFailed(iamErrorCode);
        }
    }

    /**
     * Puts the URL, the optional url_for code and the tab colour into the intent. Codes used here
     * are 0 for login, 1 for sign-up and 2 for the Google chooser; -1 leaves the url_for extra
     * out. FLAG_ACTIVITY_NEW_TASK is needed because mContext is the application context, not an
     * Activity.
     */
    private void startChromeTabActivity(String url,int urlFor){
        Intent intent = new Intent(mContext, ChromeTabActivity.class);
        intent.putExtra("com.zoho.accounts.url", url);
        if(urlFor != -1) {
            intent.putExtra("com.zoho.accounts.url_for", urlFor);
        }
        intent.putExtra("com.zoho.accounts.color",IAMConfig.getInstance().getChromeTabColor());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void presentSignUpScreen(IAMTokenCallback tokenCallback) {
        presentSignUpScreen(tokenCallback,null);
    }

    /**
     * A non-null custom URL is saved under "custom_sign_up_url" before the sign-up URL is built. A
     * null URL leaves any earlier saved value in place. The key check and url_for 1 follow the
     * same pattern as presentLoginScreen.
     */
    public void presentSignUpScreen(IAMTokenCallback tokenCallback,String url) {
        setTokenCallback(tokenCallback);
        if(url != null) {
            Util.setIntoStoredPref(mContext, "custom_sign_up_url", url);
        }
        String publickey = Util.getFromStoredPref(mContext, "publickey");
        if(publickey != null) {
            // The final false asks getSignUpUrl for its normal handling; the
            // WithoutURLTransformation variant differs only by passing true.
            String signUpUrl = URLUtils.getSignUpUrl(mContext,url,null,false);
            startChromeTabActivity(signUpUrl,1);
        }else {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        CryptoUtil.generateKeys(mContext);
                    } catch (Exception e) {
                        Log.logNonFatalToJanalytics(e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    String signUpUrl = URLUtils.getSignUpUrl(mContext,url,null,false);
                    startChromeTabActivity(signUpUrl , 1);
                }
            }.execute();
        }
    }

    /**
     * Same steps as presentSignUpScreen, except getSignUpUrl is called with true as its last
     * argument.
     */
    public void presentSignUpScreenWithoutURLTransformation(IAMTokenCallback iamTokenCallback, String url) {
        setTokenCallback(iamTokenCallback);
        if(url != null) {
            Util.setIntoStoredPref(mContext, "custom_sign_up_url", url);
        }
        String publickey = Util.getFromStoredPref(mContext, "publickey");
        if(publickey != null) {
            String signUpUrl = URLUtils.getSignUpUrl(mContext,url,null,true);
            startChromeTabActivity(signUpUrl,1);
        }else {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        CryptoUtil.generateKeys(mContext);
                    } catch (Exception e) {
                        Log.logNonFatalToJanalytics(e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    String signUpUrl= URLUtils.getSignUpUrl(mContext,url,null,true);
                    startChromeTabActivity(signUpUrl , 1);
                }
            }.execute();
        }
    }

    /**
     * Runs only when the WeChat SDK class is on the classpath; without it the method returns and
     * the callback is never called.
     */
    public void presentWeChatLogin(String appID,IAMTokenCallback tokenCallback){
        if (Util.isClassPresent("com.tencent.mm.opensdk.openapi.IWXAPI")) {
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, appID, false);
            if (iwxapi.registerApp(appID)) {
                // The handler activity reads these static fields when the WeChat response arrives,
                // so they must be set before sendReq.
                IAMWeChatLoginHandlerActivity.iamTokenCallback = tokenCallback;
                IAMWeChatLoginHandlerActivity.API_ID = appID;

                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                iwxapi.sendReq(req);
            } else {
                // Registration failure is reported as general_error when a callback is given.
                if (tokenCallback != null) {
                    tokenCallback.onTokenFetchFailed(IAMErrorCodes.general_error);
                }
            }
        }
    }

    /**
     * Posts the identity token, the provider's enum name and the client id to the federated
     * sign-in endpoint. The returned "tok" becomes the fs_token parameter of the OAuth URL, which
     * opens in a tab with no url_for extra.
     */
    void loginWithFederatedSigninToken(String idToken,FSProviders provider,IAMTokenCallback tokenCallback){
        String auth_url = URLUtils.getNativeFederatedSignInUrl(IAMConfig.getInstance().getAccountsBaseUrl());
        HashMap<String,String> params = new HashMap<>();
        params.put("id_data",idToken);
        params.put("provider",provider.name());
        params.put("c_id",IAMConfig.getInstance().getCid());
        NetworkingUtil.getInstance(mContext).post(auth_url, params, null, new SuccessListener() {
            @Override
            public void onSuccess(IAMResponse response) {
                // The callback is stored only once the post succeeds; on a network error it is
                // called directly with NETWORK_ERROR and never stored.
                setTokenCallback(tokenCallback);
                HashMap<String,String> paramsMap = new HashMap<>();
                paramsMap.put("fs_token",response.getJsonResponse().optString("tok"));
                String publickey = Util.getFromStoredPref(mContext, "publickey");
                if(publickey != null) {
                    final String url = URLUtils.getIAMOAuthURL(mContext, IAMConfig.getInstance().getInitScopes(), "abcd", paramsMap)  ;
                    startChromeTabActivity(url,-1);
                }else {
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                CryptoUtil.generateKeys(mContext);
                            } catch (Exception e) {
                                Log.logNonFatalToJanalytics(e);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            String url= URLUtils.getIAMOAuthURL(mContext,IAMConfig.getInstance().getInitScopes(), "abcd", paramsMap);
                            startChromeTabActivity(url , -1);
                        }
                    }.execute();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if(tokenCallback != null) {
                    tokenCallback.onTokenFetchFailed(IAMErrorCodes.NETWORK_ERROR);
                }
            }
        });
    }

    private void displayDB(Context context) {
        DBHelper obj = DBHelper.getInstance(context);

        for (UserData user : obj.getAllUsers()) {
            android.util.Log.e("user", "::" + user.toString());
        }
    }

    /**
     * Force-fetches a token for the user and reports through the callback whether the user was logged out
     * (server answered invalid_mobile_code) or retained.
     */
    public void checkAndLogout(UserData userData, final CheckAndLogoutCallBack checkAndLogoutCallBack) {
        // The second argument, true, forces a fetch from the server, so a revoked session surfaces
        // as an error instead of a cached token. On success the token's status is passed to
        // retainUser.
        AccountsHandler accountsHandler = AccountsHandler.getInstance(mContext);
        accountsHandler.internalGetToken(userData, true, false, new IAMTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {
            }

            @Override
            public void onTokenFetchComplete(IAMToken token) {
                checkAndLogoutCallBack.retainUser(token.getStatus());
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes error) {
                // invalid_mobile_code revokes this user, without a listener, and reports
                // logoutUser. Any other error goes through checkAndLogoutUser, which calls
                // retainUser with that error.
                if (error == IAMErrorCodes.invalid_mobile_code) {
                    logoutAndRemove(userData, null);
                    checkAndLogoutCallBack.logoutUser();
                } else {
                    checkAndLogoutUser(error, checkAndLogoutCallBack);
                }
            }
        });
    }

    /**
     * Maps a token error to the callback: invalid_mobile_code logs out the current user, any other
     * code retains with that code, and null retains with general_error.
     */
    private void checkAndLogoutUser(IAMErrorCodes errorCodes, CheckAndLogoutCallBack checkAndLogoutCallBack) {
        if (errorCodes != null) {
            if (errorCodes == IAMErrorCodes.invalid_mobile_code) {
                logoutAndRemoveCurrentUser(null);
                checkAndLogoutCallBack.logoutUser();
            } else {
                checkAndLogoutCallBack.retainUser(errorCodes);
            }
        } else {
            checkAndLogoutCallBack.retainUser(IAMErrorCodes.general_error);
        }
    }

    /**
     * Synchronous variant: refreshes the token over the network and logs the given user out when the
     * server answers invalid_mobile_code. Must be called off the main thread.
     *
     * @deprecated use checkAndLogout(UserData, CheckAndLogoutCallBack) instead.
     **/
    @Deprecated
    public boolean checkAndLogout(UserData userData) {
        // Posts a refresh_token grant for the user's stored refresh token and blocks until it
        // answers. It returns true only when the server's error is invalid_mobile_code, after the
        // user is revoked. A null user, no refresh token, a returned access token, another error,
        // a failed response or an exception all give false.
        if (userData != null) {
            String rtToken = getRefreshToken(userData.getZuid());
            if (rtToken != null) {
                try {
                    HashMap<String, String> postBody = new HashMap<>();
                    postBody.put("client_id", IAMConfig.getInstance().getCid());
                    postBody.put("client_secret", getClientSecret(userData.getZuid()));
                    postBody.put("refresh_token", rtToken);
                    postBody.put("grant_type", "refresh_token");
                    IAMNetworkResponse response = NetworkingUtil.getInstance(mContext).post(URLUtils.getIAMOAuthTokenURL(getAccountsBaseURL(getUser(userData.getZuid()))),
                            postBody, null);
                    if (response.isSuccess()) {
                        JSONObject responseBody = response.getResponse();
                        if (responseBody.has("access_token")) {
                            return false;
                        } else {
                            // A missing "error" field becomes "", which matches no error name, so
                            // the user is kept.
                            String error = responseBody.has("error") ? responseBody.getString("error") : "";
                            if (error.equals(IAMErrorCodes.invalid_mobile_code.getName())) {
                                logoutAndRemove(userData, null);
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.logNonFatalToJanalytics(e);
                }
            }
        }
        return false;
    }

    /**
     * A user is restricted only when login restriction is on, an email is configured, and the
     * user's email differs from it. The comparison is exact and case-sensitive.
     */
    private boolean isRestrictedUser(UserData userData) {
        String login_id = IAMConfig.getInstance().getRestrictedEmail();
        return IAMConfig.getInstance().isLoginRestricted() && login_id != null && !login_id.equals(userData.getEmail());
    }

    /**
     * Exchanges an authorization code for tokens with an authorization_code grant on a background
     * thread. The response is handled on the main thread: the location metadata is stored, an
     * access token is built, the profile is fetched, and then the user is saved and reported.
     * Every outcome reports to the static tokenCallback.
     */
    private void fetchOauthAndLogin(final String code, final String rt_hash, String client_seccret, final String portalName,
                                    final String accountsServer) {
        final String scopeString = IAMConfig.getInstance().getInitScopes();

        final HashMap<String, String> map = new HashMap<>();
        map.put("client_id", IAMConfig.getInstance().getCid());
        map.put("redirect_uri", IAMConfig.getInstance().getRedirectUrl());
        map.put("client_secret", client_seccret);
        map.put("code", code);
        map.put("grant_type", "authorization_code");
        map.put("rt_hash", rt_hash);

        // The token endpoint comes from the accounts server named in the redirect, not from the
        // configured base URL.
        final String url = URLUtils.getIAMOAuthTokenURL(accountsServer);
        new AsyncTask<Void, Void, IAMNetworkResponse>() {

            @Override
            protected IAMNetworkResponse doInBackground(Void... params) {
                IAMNetworkResponse response = NetworkingUtil.getInstance(mContext).post(url, map, null);
                return response;
            }

            @Override
            protected void onPostExecute(IAMNetworkResponse response) {
                super.onPostExecute(response);
                if (response.isSuccess()) {
                    JSONObject resp = response.getResponse();
                    if (resp.has("access_token") && resp.has("refresh_token")) {
                        Headers headers = response.getHeaders();
                        if(headers != null && headers.size() > 0) {
                            // The header value is Base64-decoded and stored before the profile
                            // fetch, so later URL transformation has metadata for the new user.
                            String location_meta = headers.get("X-Location-Meta");
                            location_meta = new String(Base64.decode(location_meta, Base64.DEFAULT));
                            IAMConfig.getInstance().setLocationMeta(mContext,location_meta);
                        }
                        final String rt_token = resp.optString("refresh_token");
                        // Expiry is an absolute time in milliseconds: with expires_in 3600 it is
                        // now plus 3,600,000 ms.
                        final InternalIAMToken token = new InternalIAMToken(resp.optString("access_token"),
                                System.currentTimeMillis() + resp.optLong("expires_in") * 1000, scopeString);
                        //Fetch user info and add User,RT and AT
                        String accessToken = token.getToken();
                        fetchUserInfo(accessToken, portalName, accountsServer, false, new UserData.UserFetchListener() {
                            @Override
                            public void onSuccess(UserData userData) {
                                checkAddAndLoginUser(userData, rt_token, token, client_seccret, tokenCallback);
                            }

                            @Override
                            public void onFailed(IAMErrorCodes errorCodes) {
                                if (tokenCallback != null) {
                                    tokenCallback.onTokenFetchFailed(errorCodes);
                                }
                            }
                        });

                    } else {
                        // A body with neither tokens nor an "error" field maps an empty name
                        // through Util.getErrorCode.
                        String error = resp.has("error") ? resp
                                .optString("error") : "";
                        IAMErrorCodes iamErrorCode = Util.getErrorCode(error);
                        if (tokenCallback != null) {
                            tokenCallback.onTokenFetchFailed(iamErrorCode);
                        }
                    }

                } else {
                    // The HTTP call itself failed; the response's own error code is forwarded.
                    if (tokenCallback != null) {
                        tokenCallback.onTokenFetchFailed(response.getIamErrorCodes());
                    }
                }
            }
        }.execute();


    }

    /**
     * Called from the activity that receives the browser redirect. It reports that a fetch has
     * started, closes the tab, then dispatches on the redirect's query parameters: an error first,
     * then scope_enhanced, user_confirmed, activate_token, and otherwise a code exchange. The
     * receiving activity is finished on every path.
     */
    public void handleRedirection(Activity activity) {
        if (tokenCallback != null) {
            tokenCallback.onTokenFetchInitiated();
        }
        if (chromeTabActivity != null) {
            chromeTabActivity.finishActivity();
        }
        Intent intent = activity.getIntent();
        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            String errorName = data.getQueryParameter("error");
            if (errorName == null) {
                String status = data.getQueryParameter("status");
                // Success needs both the value "true" and status "success". The new scope is
                // written to the database before the forced token fetch, and both special-case
                // fields are then cleared so they serve this one redirect.
                if (data.getQueryParameter("scope_enhanced") != null) {
                    if (("true".equals(data.getQueryParameter("scope_enhanced")) && "success".equals(status))) {
                        if (specialCaseUser != null && specialCaseScope != null) {
                            updateUserScope(specialCaseUser, specialCaseScope);
                            AccountsHandler.getInstance(mContext).internalGetToken(specialCaseUser, true, false, tokenCallback);
                            specialCaseScope = null;
                            specialCaseUser = null;
                        } else {
                            // A success redirect with no pending user or scope cannot be
                            // completed, so no_user is reported.
                            IAMErrorCodes iamErrorCode = IAMErrorCodes.no_user;
                            if (tokenCallback != null) {
                                tokenCallback.onTokenFetchFailed(iamErrorCode);
                            }
                        }
                    } else {
                        if (tokenCallback != null) {
                            tokenCallback.onTokenFetchFailed(IAMErrorCodes.scope_enhancement_failed);
                        }
                    }
                } else if (data.getQueryParameter("user_confirmed") != null) {
                    if (("true".equals(data.getQueryParameter("user_confirmed")) && "success".equals(status))) {
                        if (specialCaseUser != null) {
                            AccountsHandler.getInstance(mContext).internalGetToken(specialCaseUser, true, false, tokenCallback);
                            specialCaseUser = null;
                        } else {
                            IAMErrorCodes iamErrorCode = IAMErrorCodes.no_user;
                            if (tokenCallback != null) {
                                tokenCallback.onTokenFetchFailed(iamErrorCode);
                            }
                        }
                    } else {
                        if (tokenCallback != null) {
                            tokenCallback.onTokenFetchFailed(IAMErrorCodes.inactive_refreshtoken_failed);
                        }
                    }
                } else if (data.getQueryParameter("activate_token") != null) {
                    if (("true".equals(data.getQueryParameter("activate_token")) && "success".equals(status))) {
                        if (specialCaseUser != null) {
                            AccountsHandler.getInstance(mContext).internalGetToken(specialCaseUser, true, false, tokenCallback);
                            specialCaseUser = null;
                        } else {
                            IAMErrorCodes iamErrorCode = IAMErrorCodes.no_user;
                            if (tokenCallback != null) {
                                tokenCallback.onTokenFetchFailed(iamErrorCode);
                            }
                        }
                    } else {
                        if (tokenCallback != null) {
                            tokenCallback.onTokenFetchFailed(IAMErrorCodes.inactive_refreshtoken_failed);
                        }
                    }
                } else {
                    // Code redirect: gt_hash is passed on as rt_hash, location becomes the portal
                    // name, and gt_sec carries the client secret encrypted with this device's
                    // public key.
                    String accountsServer = data.getQueryParameter("accounts-server");
                    String code = data.getQueryParameter("code");
                    String portalName = data.getQueryParameter("location");
                    String rt_hash = data.getQueryParameter("gt_hash");
                    String gt_sec = data.getQueryParameter("gt_sec");

                    if(data.getQueryParameter("teamParams") != null){
                        teamParams = data.getQueryParameter("teamParams");
                    }

                    // Decrypting with the locally held key and starting the exchange; any
                    // exception here is reported as general_error, with the exception attached as
                    // its trace.
                    try {
                        //decrypting
                        String client_seccret = CryptoUtil.decryptWithRSA(mContext, gt_sec);
                        //fetch oauth and login
                        fetchOauthAndLogin(code, rt_hash, client_seccret, portalName, accountsServer);
                    } catch (Exception e) {
                        IAMErrorCodes iamErrorCode = IAMErrorCodes.general_error;
                        iamErrorCode.setTrace(e);
                        if (tokenCallback != null) {
                            tokenCallback.onTokenFetchFailed(iamErrorCode);
                        }
                    }

                }
            } else {

                // The server's error name is mapped to a code, logged as a non-fatal report and
                // passed to the callback.
                IAMErrorCodes iamErrorCode = Util.getErrorCode(errorName);
                Log.logNonFatalToJanalytics(new Exception(iamErrorCode.getDescription()));
                if (tokenCallback != null) {
                    tokenCallback.onTokenFetchFailed(iamErrorCode);
                }
            }
        } else {
            // A redirect with no intent data reports nodata.
            IAMErrorCodes iamErrorCode = IAMErrorCodes.nodata;
            Log.logNonFatalToJanalytics(new Exception(iamErrorCode.getDescription()));
            if (tokenCallback != null) {
                tokenCallback.onTokenFetchFailed(iamErrorCode);
            }
        }
        // The receiving activity closes at once; a started code exchange carries on in the
        // background and reports later.
        activity.finish();
    }

    /**
     * Reads managed app restrictions first, so an email pushed by device policy applies to this
     * dialog. When an email is set, login_id and u_readonly are added, and a non-null caller map
     * is modified in place.
     */
    public void presentAccountChooser(Activity activity, IAMTokenCallback tokenCallback, HashMap<String, String> loginParams) {
        refreshRestrictions();
        String restrictedEmail = IAMConfig.getInstance().getRestrictedEmail();
        if(restrictedEmail != null){
            if(loginParams == null)
                loginParams = new HashMap<>();
            loginParams.put("login_id",restrictedEmail);
            loginParams.put("u_readonly",String.valueOf(IAMConfig.getInstance().isLoginRestricted()));
        }
        AccountsChooserDialog.newInstance(activity, tokenCallback, loginParams).present(activity.getFragmentManager());
    }

    /**
     * Adds the same restriction params as presentAccountChooser without re-reading restrictions.
     * It returns null when both the input and the restricted email are null.
     */
    public HashMap<String, String> getLoginParams(HashMap<String, String> loginParams){
        String restrictedEmail = IAMConfig.getInstance().getRestrictedEmail();
        if(restrictedEmail != null){
            if(loginParams == null)
                loginParams = new HashMap<>();
            loginParams.put("login_id",restrictedEmail);
            loginParams.put("u_readonly",String.valueOf(IAMConfig.getInstance().isLoginRestricted()));
        }
        return loginParams;
    }

    public void presentAccountChooser(Activity activity, IAMTokenCallback tokenCallback) {
        presentAccountChooser(activity, tokenCallback,null);
    }

    /**
     * Same key check and tab start as presentLoginScreen, with signOps=2 as the only param and
     * url_for 2. Unlike presentLoginScreen, an exception here is not caught.
     */
    public void presentGoogleAccountChooser(IAMTokenCallback iamTokenCallback) {

        setTokenCallback(iamTokenCallback);
        String nonce = Base64.encodeToString(UUID.randomUUID().toString().getBytes(), Base64.DEFAULT).substring(0, 20);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("signOps", "2");

        String publickey = Util.getFromStoredPref(mContext, "publickey");
        if (publickey != null) {
            startChromeTabActivity(URLUtils.getIAMOAuthURL(mContext,IAMConfig.getInstance().getInitScopes(), nonce, hashMap), 2);
        } else {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        CryptoUtil.generateKeys(mContext);
                    } catch (Exception e) {
                        Log.logNonFatalToJanalytics(e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    String url = URLUtils.getIAMOAuthURL(mContext, IAMConfig.getInstance().getInitScopes(), nonce, hashMap);
                    startChromeTabActivity(url, 2);
                }
            }.execute();
        }
    }

    public void getTokenForWMS(IAMTokenCallback iamTokenCallback) {
        try {
            // The third argument, true, requests the WMS token variant. An exception thrown while
            // starting the fetch is mapped to an error code and passed to the callback.
            AccountsHandler.getInstance(mContext).internalGetToken(currentUser, false, true, iamTokenCallback);
        } catch (Exception e) {
            iamTokenCallback.onTokenFetchFailed(Util.getErrorCode(e));
        }
    }

    public void getToken(IAMTokenCallback iamTokenCallback) {
        AccountsHandler accountsHandler = AccountsHandler.getInstance(mContext);
        try {
            // Fetches the current user's token without forcing, so AccountsHandler decides whether
            // a stored token can be reused. Exceptions are logged and reported through the
            // callback.
            accountsHandler.internalGetToken(currentUser, false, false, iamTokenCallback);
        } catch (Exception e) {
            Log.logNonFatalToJanalytics(e);
            iamTokenCallback.onTokenFetchFailed(Util.getErrorCode(e));
        }
    }

    /**
     * Fetches the current user's token synchronously. Must be called off the main thread.
     *
     * @deprecated getToken(IAMTokenCallback) can be used.
     **/
    @Deprecated
    public IAMToken getToken() {
        // On the main thread a token carrying main_thread_exception is returned instead of
        // blocking. Off it, exceptions become an error-status token.
        if (Util.isMainThread()) {
            return new IAMToken(IAMErrorCodes.main_thread_exception);
        } else {
            try {
                AccountsHandler accountsHandler = AccountsHandler.getInstance(mContext);
                return accountsHandler.internalGetToken(currentUser, false, false);
            } catch (Exception e) {
                return new IAMToken(Util.getErrorCode(e));
            }
        }
    }

    public void getTokenForWMS(UserData userData, IAMTokenCallback iamTokenCallback) {
        AccountsHandler accountsHandler = AccountsHandler.getInstance(mContext);
        accountsHandler.internalGetToken(userData, false, true, iamTokenCallback);
    }

    public void getToken(UserData userData, IAMTokenCallback iamTokenCallback) {
        AccountsHandler accountsHandler = AccountsHandler.getInstance(mContext);
        accountsHandler.internalGetToken(userData, false, false, iamTokenCallback);
    }

    void getOneAuthToken(IAMTokenCallback iamTokenCallback) {
        AccountsHandler accountsHandler = AccountsHandler.getInstance(mContext);
        // Single sign-on token retrieval is left entirely to AccountsHandler.
        accountsHandler.getOneAuthSSOToken(iamTokenCallback);
    }

    /**
     * Fetches the WMS token of the given user synchronously. Must be called off the main thread.
     *
     * @deprecated getTokenForWMS(UserData, IAMTokenCallback) can be used.
     **/
    @Deprecated
    public IAMToken getTokenForWMS(UserData userData) {
        if (Util.isMainThread()) {
            return new IAMToken(IAMErrorCodes.main_thread_exception);
        } else {
            try {
                AccountsHandler accountsHandler = AccountsHandler.getInstance(mContext);
                return accountsHandler.internalGetToken(userData, false, true);
            } catch (Exception e) {
                return new IAMToken(Util.getErrorCode(e));
            }
        }
    }

    /**
     * Fetches the current user's WMS token synchronously. Must be called off the main thread.
     *
     * @deprecated getTokenForWMS(IAMTokenCallback) can be used.
     **/
    @Deprecated
    public IAMToken getTokenForWMS() {
        if (Util.isMainThread()) {
            return new IAMToken(IAMErrorCodes.main_thread_exception);
        } else {
            try {
                AccountsHandler accountsHandler = AccountsHandler.getInstance(mContext);
                return accountsHandler.internalGetToken(currentUser, false, true);
            } catch (Exception e) {
                return new IAMToken(Util.getErrorCode(e));
            }
        }
    }

    /**
     * Blocking fetch with force set to true, for the current user; the main-thread and exception
     * handling match the deprecated getters.
     */
    private IAMToken getForceToken() {
        if (Util.isMainThread()) {
            return new IAMToken(IAMErrorCodes.main_thread_exception);
        } else {
            try {
                AccountsHandler accountsHandler = AccountsHandler.getInstance(mContext);
                return accountsHandler.internalGetToken(currentUser, true, false);
            } catch (Exception e) {
                return new IAMToken(Util.getErrorCode(e));
            }
        }
    }

    /**
     * Fetches the given user's token synchronously. Must be called off the main thread.
     *
     * @deprecated getToken(UserData, IAMTokenCallback) can be used.
     **/
    @Deprecated
    public IAMToken getToken(UserData userData) {
        if (Util.isMainThread()) {
            return new IAMToken(IAMErrorCodes.main_thread_exception);
        } else {
            try {
                AccountsHandler accountsHandler = AccountsHandler.getInstance(mContext);
                return accountsHandler.internalGetToken(userData, false, false);
            } catch (Exception e) {
                return new IAMToken(Util.getErrorCode(e));
            }
        }
    }

    public void enhanceToken(IAMTokenCallback iamTokenCallback) {
        // Enhances the current user's token to the configured initial scopes.
        enhanceToken(currentUser, iamTokenCallback);
    }

    public void enhanceToken(final UserData userData, final IAMTokenCallback iamTokenCallback) {
        enhanceToken(IAMConfig.getInstance().getInitScopes(), userData, iamTokenCallback);
    }

    /**
     * Obtains a valid token for the user first, then asks AccountsHandler to enhance it to the
     * given scope with no code id. A failure to get the token is forwarded to the caller
     * unchanged.
     */
    public void enhanceToken(final String scope, final UserData userData, final IAMTokenCallback iamTokenCallback) {
        getToken(userData, new IAMTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {

            }

            @Override
            public void onTokenFetchComplete(IAMToken iamToken) {
                AccountsHandler.getInstance(mContext).internalEnhanceScope(mContext, userData, iamToken.getToken(),
                        scope, null, iamTokenCallback);
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes iamErrorCode) {
                if (iamTokenCallback != null) {
                    iamTokenCallback.onTokenFetchFailed(iamErrorCode);
                }
            }
        });
    }

    /**
     * Same as the three-argument form, but passes iamCodeId to internalEnhanceScope.
     */
    public void enhanceToken(final String iamCodeId, final String scope, final UserData userData, final IAMTokenCallback iamTokenCallback) {
        getToken(userData, new IAMTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {

            }

            @Override
            public void onTokenFetchComplete(IAMToken iamToken) {
                AccountsHandler.getInstance(mContext).internalEnhanceScope(mContext, userData, iamToken.getToken(),
                        scope, iamCodeId, iamTokenCallback);
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes iamErrorCode) {
                if (iamTokenCallback != null) {
                    iamTokenCallback.onTokenFetchFailed(iamErrorCode);
                }
            }
        });
    }


    /**
     * Returns null when scope is null or the token fetch does not end with status OK, and
     * otherwise AccountsHandler's answer for that scope. It uses the blocking getToken, so on the
     * main thread the status is main_thread_exception and the result is null.
     */
    public Boolean isEnhanceNeeded(String scope, UserData userData) {
        if (scope != null) {
            IAMToken iamToken = getToken(userData);
            if (IAMErrorCodes.OK.equals(iamToken.getStatus())) {
                AccountsHandler accountsHandler = AccountsHandler.getInstance(mContext);
                return accountsHandler.internalScopeEnhanced(userData, iamToken.getToken(), scope);
            }
        }
        return null;
    }

    /**
     * Trades an older auth token and secret for OAuth tokens. It encrypts a "__i__"-joined string
     * with AES, posts it with the stored public key as ss_id, then handles the reply like a code
     * exchange.
     */
    public void getOAuthTokenForAuthToken(String token, String secret, final String zAccountsUrl, final IAMTokenCallback iamTokenCallback) {
        final String scopeString = IAMConfig.getInstance().getInitScopes();

        String os_version = "Android " + Build.VERSION.RELEASE;

        String device_name = Build.BRAND + Build.MODEL;

        String time = String.valueOf(System.currentTimeMillis());
        String cidParam = IAMConfig.getInstance().getCid();
        // Field order is brand+model, package, time in ms, brand+model again, client id, token,
        // secret. For example brand "X", model "Y", package "p", time 5, cid "c", token "t",
        // secret "s" gives "XY__i__p__i__5__i__XY__i__c__i__t__i__s".
        String reqToEncrypt = device_name + "__i__" + mContext.getPackageName() + "__i__" + time + "__i__"
                + device_name + "__i__" + cidParam + "__i__" + token + "__i__" + secret;

        String param_enc_token = CryptoUtil.encryptWithAES(reqToEncrypt);

        String param_client_id = IAMConfig.getInstance().getCid();
        String param_ss_id = Util.getFromStoredPref(mContext, "publickey");

        HashMap<String, String> map = new HashMap<>();
        map.put("client_id", param_client_id);
        map.put("ss_id", param_ss_id);
        map.put("enc_token", param_enc_token);

        // is_android=true is added only when init was called with migrartedFromV2 set.
        if (IAMConfig.getInstance().isMigrartedFromV2()) {
            map.put("is_android", "true");
        }

        String url = URLUtils.getAuthToOAuthURL(zAccountsUrl);

        NetworkingUtil.getInstance(mContext).post(url, map, null, new SuccessListener() {
            @Override
            public void onSuccess(IAMResponse response) {
                JSONObject obj = response.getJsonResponse();
                try {
                    // Both tokens are required. The location header is decoded and stored, expiry
                    // is set to now plus expires_in seconds, and the client secret is
                    // RSA-decrypted from gt_sec before the profile fetch.
                    if (obj.has("access_token") && obj.has("rt_token")) {
                        Map<String, String> headers = response.getHeader();
                        String location_meta = headers.get("X-Location-Meta");
                        location_meta = new String(Base64.decode(location_meta, Base64.DEFAULT));
                        IAMConfig.getInstance().setLocationMeta(mContext,location_meta);
                        final InternalIAMToken token = new InternalIAMToken(obj.getString("access_token"),
                                System.currentTimeMillis() + obj.getLong("expires_in") * 1000, scopeString);
                        final String portalName = obj.getString("location");
                        final String gt_sec = obj.getString("gt_sec");
                        final String client_seccret = CryptoUtil.decryptWithRSA(mContext, gt_sec);

                        final String rt_token = obj.getString("rt_token");

                        fetchUserInfo(token.getToken(), portalName, zAccountsUrl, false, new UserData.UserFetchListener(){
                            @Override
                            public void onSuccess(UserData userData) {
                                checkAddAndLoginUser(userData, rt_token, token, client_seccret, iamTokenCallback);
                            }

                            @Override
                            public void onFailed(IAMErrorCodes errorCodes) {
                                if(iamTokenCallback != null){
                                    iamTokenCallback.onTokenFetchFailed(errorCodes);
                                }
                            }
                        });


                    } else {
                        // Without an "error" field, the whole response JSON text is passed to
                        // Util.getErrorCode.
                        String error = obj.has("error") ? obj.getString("error") : obj.toString();
                        if (iamTokenCallback != null) {
                            iamTokenCallback.onTokenFetchFailed(Util.getErrorCode(error));
                        }
                    }
                } catch (Exception e) {
                    // A missing field, a header decode problem or a decryption failure all end
                    // here as general_error.
                    e.printStackTrace();
                    Log.logNonFatalToJanalytics(e);
                    if (iamTokenCallback != null) {
                        iamTokenCallback.onTokenFetchFailed(IAMErrorCodes.general_error);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.logNonFatalToJanalytics(error);
                if (iamTokenCallback != null) {
                    iamTokenCallback.onTokenFetchFailed(IAMErrorCodes.NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Last step of every login: decides whether the fetched user may sign in, then saves and
     * reports.
     */
    private void checkAddAndLoginUser(UserData userData, String rt_token, InternalIAMToken token,
                                      String clientSecret, IAMTokenCallback iamTokenCallback) {

        String accountsUrl = userData.getAccountsBaseURL();
        // A user who differs from the restricted email has the new refresh token revoked at once
        // and gets UNAUTHORISED_USER; nothing is stored.
        if (isRestrictedUser(userData)) {
            //revoke access
            AccountsHandler.getInstance(mContext).revoke(accountsUrl, rt_token, null);
            if (iamTokenCallback != null) {
                iamTokenCallback.onTokenFetchFailed(IAMErrorCodes.UNAUTHORISED_USER);
            }
        } else {
            // Without a zuid the user cannot be keyed in the database, so no_user is reported with
            // a trace.
            if (userData.getZuid() == null) {
                IAMErrorCodes iamErrorCode = IAMErrorCodes.no_user;
                iamErrorCode.setTrace(new Throwable("ZUID is null"));
                if (iamTokenCallback != null) {
                    iamTokenCallback.onTokenFetchFailed(iamErrorCode);
                }
            } else {
                // Saves the user and tokens and makes them current before notifying, so the
                // callback can read getCurrentUser. teamParams from the last redirect is attached
                // when set.
                setLoginUserData(userData, rt_token, token.getToken(), token.validUpto, clientSecret);
                if (iamTokenCallback != null) {
                    IAMToken iamToken = new IAMToken(token);
                    if(teamParams != null) {
                        iamToken.setTeamParams(teamParams);
                    }
                    iamTokenCallback.onTokenFetchComplete(iamToken);
                }
            }
        }
    }

    /**
     * Public entry to store a user signed in through single sign-on, using the same steps as a
     * normal login.
     */
    public void setOneAuthUserData(UserData userData, String rt_token, String token, long expirytime, String client_secret) {
        setLoginUserData(userData, rt_token, token, expirytime, client_secret);

    }

    /**
     * Order: user row, current-user preference, then refresh token and access token under the
     * user's current scopes, then the client secret, all keyed by zuid.
     */
    private void setLoginUserData(UserData userData, String rt_token, String token, long expirytime, String client_secret) {
        addUser(userData);
        setCurrentUser(userData);
        setRefreshToken(userData.getZuid(), rt_token, userData.getCurrScopes());
        addAccessToken(userData.getZuid(), userData.getCurrScopes(), token, expirytime);
        setClientSecret(userData.getZuid(), client_secret);
    }

    /**
     * Posts to the user-info endpoint with no body and the access token in the Authorization
     * header. ZUID is required, so its absence gives invalid_json_response; Email and Display_Name
     * fall back to "" when missing.
     */
    private void fetchUserInfo(String accessToken, String portalName, String accountsUrl,
                               boolean isSSOAccount, UserData.UserFetchListener userProfileHandler) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
        NetworkingUtil.getInstance(mContext).post(URLUtils.getIAMOAuthUserInfoURL(accountsUrl), null, headers, new SuccessListener() {
            @Override
            public void onSuccess(IAMResponse response) {
                JSONObject jsonObject = response.getJsonResponse();
                try {
                    String zuid = jsonObject.getString("ZUID");
                    String email = jsonObject.optString("Email");
                    String displayName = jsonObject.optString("Display_Name");
                    // The new user record takes the configured initial scopes as its current
                    // scopes; those are the scopes the tokens are saved under.
                    UserData userData = new UserData(zuid, email, displayName, isSSOAccount, portalName,
                            IAMConfig.getInstance().getInitScopes(), accountsUrl);
                    // The photo download starts asynchronously and is not waited for, so onSuccess
                    // fires straight after.
                    userData.updatePhotoAsync(mContext, accessToken, null);
                    userProfileHandler.onSuccess(userData);

                } catch (JSONException e) {
                    IAMErrorCodes iamErrorCode = IAMErrorCodes.invalid_json_response;
                    iamErrorCode.setTrace(e);
                    userProfileHandler.onFailed(iamErrorCode);
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error fetching the profile is reported as NETWORK_ERROR.
                userProfileHandler.onFailed(IAMErrorCodes.NETWORK_ERROR);
            }
        });

    }

    public Intent getManageAccountsIntent(Activity activity) {
        return new Intent(activity, ManageActivity.class);
    }

    public void logoutAndRemove(UserData userData, OnLogoutListener onLogoutListener) {
        // Revocation and removal are done by AccountsHandler; the listener, which may be null,
        // receives the result.
        AccountsHandler.getInstance(mContext).revoke(userData, onLogoutListener);
    }

    public void logoutAndRemoveCurrentUser(OnLogoutListener onLogoutListener) {
        AccountsHandler.getInstance(mContext).revoke(currentUser, onLogoutListener);
    }

    public void logoutButRetainCurrentUser() {
        // Passes a null user and null listener; what this keeps or clears is decided by
        // AccountsHandler.revoke.
        AccountsHandler.getInstance(mContext).revoke(null, null);
    }

    /**
     * The China setup flag is changed only when isChina holds; the DC flag display is set in every
     * case.
     */
    public void pointToCNSetup(boolean status) {
        if (isChina()) {
            IAMConfig.Builder.getBuilder().setIsCNSetup(status);
        }
        IAMConfig.Builder.getBuilder().showDCFlag(status);
    }

    public void pointToCNSetupinToolbar(boolean status) {
        if (isChina()) {
            IAMConfig.Builder.getBuilder().setIsCNSetup(status);
        }
        IAMConfig.Builder.getBuilder().showDCFlagInToolBar(status);
    }

    /**
     * True when the default time zone's display name is exactly "China Standard Time", or when the
     * primary locale's country equals Locale.CHINA's. API 24 and up read the locale list; older
     * versions read the single locale field.
     */
    public boolean isChina() {
        if ("China Standard Time".equals(TimeZone.getDefault().getDisplayName())) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String country = mContext.getResources().getConfiguration().getLocales().get(0).getCountry();
            if (country.equals(Locale.CHINA.getCountry()))
                return true;
        } else {
            String country = mContext.getResources().getConfiguration().locale.getCountry();
            if (country.equals(Locale.CHINA.getCountry())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for a remote login key for the current user, so a user must be signed in. It builds an
     * enhancement_scope grant with the client secret, gets a token, then posts with that token in
     * the header. SSO accounts use the SSO client id and add remote_app_name.
     */
    public void getRemoteLoginKey(final IAMTokenCallback callback) {
        callback.onTokenFetchInitiated();
        String clientSecret = IAMOAuth2SDK.getInstance(mContext).getClientSecret(currentUser.getZuid());
        final HashMap<String, String> params = new HashMap<>();
        params.put("grant_type", "enhancement_scope");
        params.put("client_id", IAMConfig.getInstance().getCid(currentUser.isSSOAccount()));
        params.put("client_secret", clientSecret);
        if (currentUser.isSSOAccount()) {
            params.put("remote_app_name", IAMConfig.getInstance().getCid());
        }
        getToken(new IAMTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {

            }

            @Override
            public void onTokenFetchComplete(IAMToken token) {
                final HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Zoho-oauthtoken " + token.getToken());
                NetworkingUtil.getInstance(mContext).post(URLUtils.getRemoteLoginKey(currentUser.getAccountsBaseURL()), params,
                        headers, new SuccessListener() {
                            @Override
                            public void onSuccess(IAMResponse response) {
                                IAMErrorCodes remoteTokenError = IAMErrorCodes.remote_token_error;
                                JSONObject json = response.getJsonResponse();
                                // Only status "success" yields a token; login_token is wrapped
                                // with expiry -1, and any other status gives remote_token_error.
                                if (json.optString("status").equals("success")) {
                                    callback.onTokenFetchComplete(new IAMToken(json.optString("login_token"), -1L));
                                } else {
                                    callback.onTokenFetchFailed(remoteTokenError);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                callback.onTokenFetchFailed(IAMErrorCodes.NETWORK_ERROR);
                            }
                        });
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes error) {
                // Any token fetch failure is reported as NETWORK_ERROR, not as the original error.
                callback.onTokenFetchFailed(IAMErrorCodes.NETWORK_ERROR);
            }
        });
    }

    //BEGIN INIT
    public void init(String initScopes) {
        // Same as the two-argument form with migrartedFromV2 false.
        init(initScopes, false);
    }

    public void init(String initScopes, boolean migrartedFromV2) {
        // Client id, accounts URL and redirect URL are read from the app's own configuration
        // through Util and URLUtils.
        String cid = Util.getClientID(mContext);
        String accountsBaseUrl = URLUtils.getInitialAccountsURL(mContext);
        String redirectUrl = URLUtils.getRedirectURL(mContext);
        init(cid, accountsBaseUrl, redirectUrl, initScopes, migrartedFromV2);
    }

    public void init(String cid, String accountsBaseUrl, String redirectUrl, String initScopes, boolean migrartedFromV2) {
        // Filled synchronously, so IAMConfig has the client id, URLs and scopes before any present
        // method runs.
        IAMConfig.Builder.getBuilder()
                .setCid(cid)
                .setAccountsBaseUrl(accountsBaseUrl)
                .setRedirectUrl(redirectUrl)
                .setInitScopes(initScopes)
                .setMigratedFromV2(migrartedFromV2);

        // Database opening, restriction reading and key generation run on a separate thread. A
        // present method that finds no "publickey" preference yet generates keys itself before
        // opening the tab.
        new Thread() {
            @Override
            public void run() {
                DBHelper.getInstance(mContext);
                try {
                    refreshRestrictions();
                    CryptoUtil.generateKeys(mContext);
                } catch (Exception e) {
                    Log.logNonFatalToJanalytics(e);
                    e.printStackTrace();
                }
            }
        }.start();

        // Restores location metadata saved earlier under the "X-Location-Meta" preference; on a
        // first run this may be null.
        String location_meta = Util.getFromStoredPref(mContext, "X-Location-Meta");
        IAMConfig.getInstance().setLocationMeta(mContext,location_meta);

    }

    /**
     * Reads managed app restrictions on API 21 and up: "login.email" and "restrict.login". They
     * are applied only when the email is non-empty; otherwise earlier values in the builder
     * remain.
     */
    private void refreshRestrictions(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RestrictionsManager restrictionsManager = (RestrictionsManager) mContext.getSystemService(Context.RESTRICTIONS_SERVICE);

            if(restrictionsManager != null) {
                Bundle appRestrictions = restrictionsManager.getApplicationRestrictions();
                String login_id = appRestrictions.getString("login.email");
                boolean isLoginRestricted = appRestrictions.getBoolean("restrict.login");

                if (login_id != null && !login_id.isEmpty()) {
                    IAMConfig.Builder.getBuilder().setRestrictedEmail(login_id).setIsLoginRestricted(isLoginRestricted);
                }

            }
        }
    }
    //END INIT

    public void dumpDebugData(){
            // Diagnostic output is produced entirely by DBHelper.
            dbHelper.dumpDiagnosticInfo();
    }

    String getAccountsBaseURL(UserData userData){
        return userData.getAccountsBaseURL();
    }

    void setClientSecret(String zuid, String client_secret) {
            // The client secret is kept as a token of type "CS" with expiry -1, alongside the RT
            // and AT rows of the same zuid.
            dbHelper.addToken(zuid, CLIENT_SCOPE, "CS", client_secret, -1);
    }

    String getClientSecret(String zuid) {
        // For SSO accounts the secret is the "client_secret" auth token of the
        // "com.zoho.accounts.oneauth" account in AccountManager; other users read the "CS" row
        // from the database.
        if(getUser(zuid) != null && getUser(zuid).isSSOAccount()) {
            AccountManager accountManager = AccountManager.get(mContext);
            return accountManager.peekAuthToken(Util.getAccountFromAccountManager("com.zoho.accounts.oneauth", mContext), "client_secret");
        }else {
            return dbHelper.getToken(zuid, "CS").getToken();
        }
    }

    void setRefreshToken(String zuid, String rt_token, String scope) {
            // Refresh tokens are stored with expiry -1, under the scope string passed in.
            dbHelper.addToken(zuid, scope, "RT", rt_token, -1);
    }

    void addAccessToken(String zuid, String scope, String token, long valid_upto) {
            // valid_upto is the absolute expiry time in milliseconds computed at login.
            dbHelper.addToken(zuid, scope, "AT", token, valid_upto);
    }

    void updateToken(String zuid, String scope, String oldToken, String newToken, int type) {
            dbHelper.updateToken(zuid, scope, oldToken, newToken, type);
    }

    void addUser(UserData ud) {
            dbHelper.addUser(ud);
    }

    void updateUserScope(UserData ud, String newScope) {
            // Replaces the user's stored scopes; handleRedirection calls it before a forced token
            // fetch after a scope enhancement.
            dbHelper.updateUserScopes(ud.getZuid(), newScope);
    }

    String getRefreshToken(String zuid) {
        // Returns null when the user has no "RT" row.
        InternalIAMToken iamToken = dbHelper.getToken(zuid,
                "RT");
        return iamToken != null ? iamToken.getToken() : null;
    }

    /**
     * Result of a revoke: logoutAndRemove and logoutAndRemoveCurrentUser hand this listener to
     * AccountsHandler, which reports success or failure.
     */
    public interface OnLogoutListener {

        void onLogoutSuccess();

        void onLogoutFailed();
    }


}
