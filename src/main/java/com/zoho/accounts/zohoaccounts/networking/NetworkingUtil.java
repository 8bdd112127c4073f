/*
 * Singleton HTTP layer that sends requests three ways: asynchronous Volley requests that report
 * through listeners, a blocking GET that waits on a Volley future, and a blocking form POST run on
 * OkHttp. Every request gets a User-agent header built from the device, the app package and
 * version, the locale and the current user. The header is merged into the caller's headers by
 * injectUserAgentInto. On API levels 16 through 21 both HTTP stacks are built with TLS 1.2 socket
 * factories. getInstance must first be called with a non-null context, since that call creates the
 * shared Volley queue and the header map.
 */
package com.zoho.accounts.zohoaccounts.networking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.Log;
import com.zoho.accounts.zohoaccounts.UserData;
import com.zoho.accounts.zohoaccounts.constants.ImageSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

/**
 * <p>
 * Wrapper over Networking layer with optimizations over http connection
 * </p>
 */

public class NetworkingUtil {

    private static NetworkingUtil networkingUtil;
    /**
     * Static, yet assigned only in the constructor, and only when that constructor receives a
     * non-null context; every Volley-based method below adds to it.
     */
    private static RequestQueue requestQueue;
    /**
     * Used only by the blocking form post; all other requests go through requestQueue.
     */
    private OkHttpClient client;
    /**
     * One-entry header map that is rebuilt on each getInstance call with a non-null context, so
     * later requests reflect a change of current user; while it is null, no header is added.
     */
    private static HashMap<String, String> userAgent;

    private NetworkingUtil(Context context) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        client = getNewHttpClient();
        HurlStack stack;
        try {
            // API levels 16 to 21 inclusive get the custom socket factory; if building it throws,
            // the default stack is used instead and the failure is only logged.
            if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 22) {
                stack = new HurlStack(null, new CustomSocketFactory());
            } else {
                stack = new HurlStack();
            }
        } catch (Exception e) {
            stack = new HurlStack();
            Log.i("Cannot create custom socket factory");
        }
        if (context != null) {
            requestQueue = Volley.newRequestQueue(context, (HttpStack) stack);
        }
    }

    /**
     * Applies to API levels 16 to 21 only and mutates and returns the same builder, so the caller
     * may ignore the return value as getNewHttpClient does.
     */
    private static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {
        if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 22) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                // With a trust manager available, the context and the builder both receive it;
                // otherwise the platform defaults are used and only the factory is set.
                if (Tls12SocketFactory.getTrustManager() != null) {
                    sc.init(null, new TrustManager[]{Tls12SocketFactory.getTrustManager()}, null);
                    SSLSocketFactory sslSocketFactory = new Tls12SocketFactory(sc.getSocketFactory());
                    client.sslSocketFactory(sslSocketFactory, Tls12SocketFactory.getTrustManager());
                } else {
                    sc.init(null, null, null);
                    client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));
                }

                // A MODERN_TLS spec narrowed to TLS 1.2, listed ahead of COMPATIBLE_TLS and
                // CLEARTEXT so that plain and older-TLS connections remain allowed.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                client.connectionSpecs(specs);
            } catch (Exception exc) {
                android.util.Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }

        return client;
    }

    /**
     * Synchronized so that only one instance is built; the context passed to the first call
     * decides whether a request queue exists. Each later call with a context only refreshes the
     * user agent.
     */
    public static synchronized NetworkingUtil getInstance(Context context) {
        if (networkingUtil == null) {
            networkingUtil = new NetworkingUtil(context);
        }
        if (context != null) {
            userAgent = getUserAgent(context);
        }
        return networkingUtil;
    }

    /**
     * Copies the user-agent entry into the given map in place, or into a new map when headers is
     * null; returns the input unchanged (possibly null) when no user agent has been built yet.
     */
    private static @Nullable
    Map<String, String> injectUserAgentInto(@Nullable Map<String, String> headers) {
        if (userAgent != null) {
            if (headers != null) {
                headers.putAll(userAgent);
            } else {
                headers = new HashMap<>(userAgent);
            }
        }
        return headers;
    }

    /**
     * Builds the "User-agent" value from the manufacturer, model, SDK level, locale, package and
     * "versionCode(versionName)". For example, versionCode 5 with versionName "1.2", locale
     * "en-US" and an SSO user with zuid 123 ends in "/5(1.2) (SSO/123)".
     */
    private static HashMap<String, String> getUserAgent(Context context) {
        HashMap<String, String> userAgent = new HashMap<>();

        String appPackage = context.getPackageName();
        String version = null;
        String locale = null;
        // If the package lookup throws, both version and locale stay null, and string
        // concatenation writes them as "null".
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(appPackage, 0);
            version = info.versionCode + "(" + info.versionName + ")";
            locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        } catch (Exception ignored) {
        }

        IAMOAuth2SDK iamoAuth2SDK = IAMOAuth2SDK.getInstance(context);
        String userInfo;
        UserData currentUser = iamoAuth2SDK.getCurrentUser();
        // Yields "SSO/<zuid>" or "GUEST/<zuid>" for a signed-in user and "NONE" when there is
        // none.
        if (currentUser != null) {
            userInfo = new StringBuilder(currentUser.isSSOAccount() ? "SSO" : "GUEST").append("/").append(currentUser.getZuid()).toString();
        } else {
            userInfo = "NONE";
        }

        userAgent.put("User-agent", "ZSSOkit/3.2.0" +
                " (" + Build.MANUFACTURER + "; " + Build.MODEL + "; Android " + Build.VERSION.SDK_INT + "; " + locale + ") " + appPackage + "/" + version
                + " (" + userInfo + ")");

        return userAgent;

    }

    /**
     * Redirects are followed for both plain and SSL hops, and the TLS 1.2 setup is applied before
     * build() because the resulting client is immutable.
     */
    private OkHttpClient getNewHttpClient() {

        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true);

        enableTls12OnPreLollipop(okHttpClient);

        return okHttpClient.build();
    }

    /**
     * Post request
     *
     * @param url           - URL
     * @param params        - parameters
     * @param headers       - headers
     * @param listener      - listener on success
     * @param errorListener - listener on error
     */
    public void post(String url, Map<String, String> params, final Map<String, String> headers,
                     SuccessListener listener, Response.ErrorListener errorListener) {
        // A non-null headers map is modified in place by the user-agent merge; the response
        // arrives through listener or errorListener.
        Map<String, String> newHeaders = injectUserAgentInto(headers);
        IAMAsyncRequest request = new IAMAsyncRequest(Method.POST,
                url, params, newHeaders, errorListener, listener);
        requestQueue.add(request);
    }

    /**
     * Get request
     *
     * @param url           - URL
     * @param params        - parameters
     * @param headers       - headers
     * @param listener      - listener on success
     * @param errorListener - listener on error
     */
    public void get(String url, Map<String, String> params, final Map<String, String> headers,
                    SuccessListener listener, Response.ErrorListener errorListener) {
        Map<String, String> newHeaders = injectUserAgentInto(headers);
        IAMAsyncRequest request = new IAMAsyncRequest(Method.GET,
                url, params, newHeaders, errorListener, listener);
        requestQueue.add(request);
    }

    /**
     * Put request
     *
     * @param url           - URL
     * @param params        - parameters
     * @param headers       - headers
     * @param body          - request body
     * @param listener      - listener on success
     * @param errorListener - listener on error
     */
    public void put(String url, Map<String, String> params, final Map<String, String> headers,
                    final byte[] body, SuccessListener listener, Response.ErrorListener errorListener) {
        Map<String, String> newHeaders = injectUserAgentInto(headers);
        IAMAsyncRequest request = new IAMAsyncRequest(Method.PUT,
                url, params, newHeaders, body, errorListener, listener);
        requestQueue.add(request);
    }

    /**
     * Post request
     *
     * @param url           - URL
     * @param listener      - listener on success
     * @param errorListener - listener on error
     */
    public void post(String url, SuccessListener listener, Response.ErrorListener errorListener) {
        // Sends with no parameters and only the user-agent header (or no headers if none has been
        // built).
        Map<String, String> newHeaders = injectUserAgentInto(null);
        IAMAsyncRequest request = new IAMAsyncRequest(Method.POST,
                url, null, newHeaders, errorListener, listener);
        requestQueue.add(request);
    }

    /**
     * Get request
     *
     * @param url           - URL
     * @param listener      - listener on success
     * @param errorListener - listener on error
     */
    public void get(String url, SuccessListener listener, Response.ErrorListener errorListener) {
        Map<String, String> newHeaders = injectUserAgentInto(null);
        IAMAsyncRequest request = new IAMAsyncRequest(Method.GET,
                url, null, newHeaders, errorListener, listener);
        requestQueue.add(request);
    }

    /**
     * Get Request
     *
     * @param url     - URl
     * @param params  - parameters
     * @param headers - Headers
     * @return Http Response
     * @throws InterruptedException - Exception on Blocking threads
     * @throws ExecutionException   - Exception
     * @throws TimeoutException     - Exception
     */
    public IAMResponse get(String url, Map<String, String> params, final Map<String, String> headers)
            throws InterruptedException, ExecutionException, TimeoutException {

        Map<String, String> newHeaders = injectUserAgentInto(headers);
        // The future serves as both listener and error listener of the sync request, so get()
        // either returns the response or throws ExecutionException wrapping the Volley error.
        RequestFuture<IAMResponse> future = RequestFuture.newFuture();
        IAMSyncRequest request = new IAMSyncRequest(Method.GET, url, params, newHeaders, future);
        requestQueue.add(request);
        // Blocks the calling thread for up to 60 * 1000 = 60000 ms, then throws TimeoutException.
        return future.get(60 * 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * @param url     - URl
     * @param params  - parameters
     * @param headers - Headers
     * @return Http Response
     */
    public IAMNetworkResponse post(String url, Map<String, String> params, Map<String, String> headers) {
        // Runs synchronously on the calling thread and never throws; the outcome is carried in the
        // returned IAMNetworkResponse.
        IAMNetworkResponse response = new IAMNetworkResponse();

        Map<String, String> newHeaders = injectUserAgentInto(headers);
        RequestBody requestBody;
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        Headers.Builder headersBuilder = new Headers.Builder();

        // params must be non-null because it is iterated. newHeaders must also be non-null, which
        // holds when headers was passed or a user agent exists.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }

        for (Map.Entry<String, String> header : newHeaders.entrySet()) {
            headersBuilder.add(header.getKey(), header.getValue());
        }

        requestBody = bodyBuilder.build();
        Request request = new Request.Builder().url(url).headers(headersBuilder.build()).post(requestBody).build();
        try {
            // execute() blocks until the whole response is received.
            okhttp3.Response networkResponse = client.newCall(request).execute();
            // Success means the body parsed as a JSON object, whatever the HTTP status; a non-JSON
            // body throws JSONException and falls into the general catch as NETWORK_ERROR.
            JSONObject responseObj = new JSONObject(networkResponse.body().string());
            response.setHeaders(networkResponse.headers());
            response.setSuccess(true);
            response.setResponse(responseObj);
            response.setIamErrorCodes(IAMErrorCodes.OK);
        } catch (SSLException exp) {
            response.setSuccess(false);
            response.setException(exp);
            IAMErrorCodes ssl_error = IAMErrorCodes.SSL_ERROR;
            ssl_error.setTrace(exp);
            response.setIamErrorCodes(ssl_error);
        } catch (Exception exp) {
            exp.printStackTrace();
            response.setSuccess(false);
            IAMErrorCodes network_error = IAMErrorCodes.NETWORK_ERROR;
            network_error.setTrace(exp);
            response.setIamErrorCodes(network_error);
            response.setException(exp);
        }

        return response;
    }

    /**
     * Sends the token as an Authorization header and requests the image with photo_size set to the
     * enum name "original".
     */
    public void getImage(String url, String authToken, SuccessListener listner, Response.ErrorListener errorListener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Zoho-oauthtoken " + authToken);
        Map<String, String> params = new HashMap<>();
        params.put("photo_size", ImageSize.original.name());
        headers = injectUserAgentInto(headers);
        get(url, params, headers, listner, errorListener);
    }

    /**
     * Uploads the bytes as a PUT body with no query parameters, adding a view-permission header
     * set to "3".
     */
    public void putImage(String url, String authToken, byte[] body, SuccessListener listener, Response.ErrorListener errorListener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Zoho-oauthtoken " + authToken);
        headers.put("X-PHOTO-VIEW-PERMISSION", String.valueOf(3));
        headers = injectUserAgentInto(headers);
        put(url, null, headers, body, listener, errorListener);
    }
}
