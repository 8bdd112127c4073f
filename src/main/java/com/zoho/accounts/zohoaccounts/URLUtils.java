/*
 * Builds the URLs the accounts client opens or posts to. Token, revoke, user-info,
 * remote-login-key and similar endpoints are just the caller's base URL plus a fixed path. The
 * authorization, sign-up, native sign-in, scope-enhancement, unconfirmed-user and inactive-token
 * builders fill a HashMap and pass it to appendParamMap, which encodes the pairs onto the URI.
 * Client id, redirect URI, the scope-skip flag, the migration flag and the accounts base URL are
 * read from the IAMConfig singleton on every call, and the stored "publickey" preference supplies
 * ss_id. The sign-up builder nests a whole authorization URL as the serviceurl value.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class URLUtils {

    // The Redirect URL to be matched
    static String getRedirectURL(Context context) {
        // There is no check for a zero identifier here, so the redir_url string resource must
        // exist; otherwise getString throws Resources.NotFoundException instead of returning null
        // as getInitialAccountsURL does.
        int identifier = context.getResources().getIdentifier("redir_url", "string", context.getPackageName());
        String redirUrl = context.getResources().getString(identifier);
        return  redirUrl;
    }

    /*
      The Accounts URL to fetch an OAuth token
     */
    static String getIAMOAuthURL(Context mContext, String scope, String state, Map<String, String> extraQueryParams) {

        String androidVer = "Android " + Build.VERSION.RELEASE;
        String deviceName = Build.BRAND + Build.MODEL;
        // The plaintext is brand+model, package name, current time in milliseconds and brand+model
        // again, joined by "__i__". It is passed through CryptoUtil.encryptWithAES and sent as
        // rook_cook.
        String cookieData = CryptoUtil.encryptWithAES(deviceName + "__i__" + mContext.getPackageName() + "__i__" + System.currentTimeMillis() + "__i__" + deviceName);

        Map<String, String> params = new HashMap<>();

        // When the config says to skip scopes, no scope parameter is sent at all, not even an
        // empty one.
        if (!IAMConfig.getInstance().shouldSkipSendingScopes()) {
            params.put("scope", scope);
        }
        params.put("client_id", IAMConfig.getInstance().getCid());
        params.put("redirect_uri", IAMConfig.getInstance().getRedirectUrl());
        params.put("response_type", "code");
        params.put("state", state);
        // If no publickey preference is stored, this value is null and appendParamMap drops the
        // ss_id pair.
        params.put("ss_id", Util.getFromStoredPref(mContext, "publickey"));
        params.put("access_type", "offline");
        params.put("rook_cook", cookieData);

        if (IAMConfig.getInstance().isMigrartedFromV2()) {
            params.put("is_android", "true");
        }

        // putAll runs after the defaults, so a caller key such as state or scope replaces the
        // value set above.
        if (extraQueryParams != null && !extraQueryParams.isEmpty()) {
            params.putAll(extraQueryParams);
        }

        return appendParamMap(Uri.parse(IAMConfig.getInstance().getAccountsBaseUrl() + "/oauth/v2/mobile/auth"), params).toString();
    }

    static String getAuthToOAuthURL(String baseUrl) {
        return Uri.parse(baseUrl + "/oauth/v2/token/internal/authtooauth").toString();
    }

    static String getSignUpUrl(Context context,String scope, Map<String, String> extraQueryParams,boolean doNotConvertCNUrl) {

        Map<String, String> params = new HashMap<>();

        // Caller params go in first, so IAM_CID, serviceurl, is_android and servicename below
        // overwrite any caller keys with the same names.
        if(extraQueryParams != null)
            params.putAll(extraQueryParams);

        params.put("IAM_CID",IAMConfig.getInstance().getCid());
        // A UUID string is 36 characters, for example 8-4-4-4-12 hex groups with hyphens, so the
        // first 20 characters keep the first three groups, their hyphens and one character of the
        // fourth group as a fresh state value.
        String state = new String(UUID.randomUUID().toString().getBytes()).substring(0,20);
        String oAuthURLString = getIAMOAuthURL(context, IAMConfig.getInstance().getInitScopes(), state, null);
        // A raw "&" is valid here because the authorization URL always carries a query
        // (response_type, access_type and state are set). The whole string then becomes one
        // serviceurl value, which appendParamMap percent-encodes.
        oAuthURLString +=  "&forcelogout=true";
        params.put("serviceurl", oAuthURLString);

        if (IAMConfig.getInstance().isMigrartedFromV2()) {
            params.put("is_android", "true");
        }

        String customSignupUrl = Util.getFromStoredPref(context, "custom_sign_up_url");
        // With no custom sign-up URL stored, the default register page on the accounts base URL is
        // used and servicename is added. Otherwise the custom URL goes through the CN conversion
        // unless doNotConvertCNUrl is set.
        if(customSignupUrl == null) {
            params.put("servicename", "aaaserver");
            return appendParamMap(Uri.parse(IAMConfig.getInstance().getAccountsBaseUrl() + "/accounts/register"), params).toString();
        }
        return appendParamMap(Uri.parse(getSignUpUrl(customSignupUrl, doNotConvertCNUrl)), params).toString();
    }

    static String getSignUpUrl(String signUpUrl,boolean doNotConvertCNUrl) {

        String cnUrl = "";
        // Conversion keeps protocol and path, appends ".cn" to the host and drops the query; for
        // example host a.b with path /signup becomes host a.b.cn with path /signup. The converted
        // form is used only when the config reports a CN setup.
        if(!doNotConvertCNUrl)
        {
            try {
                URL domainUrl = new URL(signUpUrl);
                String domainName = domainUrl.getHost() +".cn";
                URL cnDomainUrl = new URL(domainUrl.getProtocol(), domainName, domainUrl.getPath());
                cnUrl = cnDomainUrl.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            signUpUrl = IAMConfig.getInstance().isCNSetup() ? cnUrl : signUpUrl;
        }
        return signUpUrl;
    }

    static String getIAMOAuthUserInfoURL(String baseUrl) {
        return Uri.parse(baseUrl + "/oauth/user/info").toString();
    }

    static String getRemoteLoginKey(String baseUrl){
        return Uri.parse(baseUrl + "/oauth/v2/mobile/internal/getremoteloginkey").toString();
    }

    static String getInitialAccountsURL(Context context) {
        int identifier = context.getResources().getIdentifier("iam_server_url", "string", context.getPackageName());
        // getIdentifier returns 0 when no iam_server_url string is defined, which is logged and
        // reported as null.
        if (identifier != 0) {
            String initialAccountsURL = context.getResources().getString(identifier);
            return initialAccountsURL;
        } else {
            Log.e("iam_server_url not defined in strings.xml");
        }

        return null;
    }

    static String getPhotoUrl(Context context, UserData userData) {
        String baseURl = userData.getAccountsBaseURL();

        Uri basePhotoURI = Uri.parse("https://profile.zoho.com");

        // The host is chosen in three steps: the default profile host, then the local host if the
        // user's base URL contains "localzoho", then the CN host, which wins over both because it
        // is checked last. The user's accounts base URL must not be null.
        if (baseURl.contains("localzoho")) {
            basePhotoURI = Uri.parse("https://profile.localzoho.com");
        }

        if (IAMConfig.getInstance().isCNSetup() && IAMOAuth2SDK.getInstance(context).isChina()) {
            basePhotoURI = Uri.parse("https://profile.zoho.com.cn");
        }

        return IAMOAuth2SDK.getInstance(context).transformURL(userData, basePhotoURI + "/api/v1/user/self/photo");
    }

    static String getNativeSignInUrl(Context context, String baseUrl, String scope, String state, String idToken) {
        Uri uri = Uri.parse(baseUrl + "/accounts/nativesignin");

        Map<String, String> params = new HashMap<>();
        params.put("client_id", IAMConfig.getInstance().getCid());
        params.put("redirect_uri", IAMConfig.getInstance().getRedirectUrl());

        if (!IAMConfig.getInstance().shouldSkipSendingScopes()) {
            params.put("scope", scope);
        }

        params.put("state", state);
        params.put("idtoken", idToken);
        params.put("response_type", "code");
        params.put("access_type", "offline");
        params.put("ss_id", Util.getFromStoredPref(context, "publickey"));
        params.put("referer", context.getPackageName());

        uri = appendParamMap(uri, params);

        return uri.toString();
    }

    static String getNativeFederatedSignInUrl(String baseUrl) {
        return Uri.parse(baseUrl + "/oauth/v2/native/init").toString();
    }

    static String getIAMOAuthScopeEnhanceURL(Context mContext, String baseUrl, String scope, String scopeToken, String state) {
        Map<String, String> params = new HashMap<>();
        params.put("scope_token", scopeToken);
        params.put("redirect_uri", IAMConfig.getInstance().getRedirectUrl());

        if (!IAMConfig.getInstance().shouldSkipSendingScopes()) {
            params.put("scope", scope);
        }

        params.put("state", state);
        params.put("response_type", "code");
        params.put("access_type", "offline");
        params.put("client_id", IAMConfig.getInstance().getCid());

        return appendParamMap(Uri.parse(baseUrl + "/oauth/v2/token/addscope"), params).toString();
    }

    static String getUnconfirmedUserUrl(Context context, String baseUrl, String unconfirmedToken) {
        Map<String, String> params = new HashMap<>();
        params.put("unc_token", unconfirmedToken);
        params.put("redirect_uri", IAMConfig.getInstance().getRedirectUrl());
        return appendParamMap(Uri.parse(baseUrl + "/oauth/v2/mobile/unconfirmed"), params).toString();
    }

    static String getInactiveRefreshTokenUrl(String baseUrl, String inactiveToken) {
        Map<String, String> params = new HashMap<>();
        params.put("inc_token", inactiveToken);
        params.put("redirect_uri", IAMConfig.getInstance().getRedirectUrl());
        return appendParamMap(Uri.parse(baseUrl + "/oauth/v2/mobile/inactive/token"), params).toString();
    }

    /*
      The Accounts URL to fetch extra scopes
    */
    static String getScopeTokenUrl(String baseUrl) {
        return Uri.parse(baseUrl + "/oauth/v2/token/internal/getextrascopes").toString();
    }

    /*
      The Accounts URL to fetch an OAuth token
    */
    static String getIAMOAuthTokenURL(String baseUrl) {
        return Uri.parse(baseUrl + "/oauth/v2/token").toString();
    }

    /*
      The Accounts URL to revoke an OAuth token
    */
    static String getRevokeTokenURL(String baseUrl) {
        return Uri.parse(baseUrl + "/oauth/v2/token/revoke").toString();
    }

    /**
     * buildUpon keeps any query the URI already has, and each new pair is appended and encoded.
     * Pairs with a null key or value are skipped. Order follows HashMap iteration, not insertion,
     * so callers must not depend on parameter order.
     */
    public static Uri appendParamMap(Uri uri, Map<String, String> params) {
        Uri.Builder builder = uri.buildUpon();
        for (String key : params.keySet()) {
            if (key == null || params.get(key) == null) {
                continue;
            }
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.build();
    }
}
