/*
 * Asks the accounts server, on a background thread, to delete the current session's token by
 * sending a POST to its delete endpoint, and keeps the HTTP status. doInBackground builds the URL,
 * opens an HTTPS connection and sends the request. onPostExecute then reads the stored
 * responseCode on the UI thread. The request carries either the legacy authtoken in the query
 * string or an OAuth token in the Authorization header. Two checks pick which one, and each is the
 * exact negation of the other, so the request never carries both.
 */
package com.zoho.cm.Login;

import android.content.Context;
import android.os.AsyncTask;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.cm.CMApplication.ZCMApplication;
import com.zoho.cm.CMRetrofit.CustomSSLFactory;
import com.zoho.cm.CMUtil.CMDelegate;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.CMUtil.Utils;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

public class DeleteAuthtoken extends AsyncTask<Void, Integer, String> {

    /**
     * HTTP status of the delete request; it stays 0 when an IOException is thrown before a
     * response is read, because the catch only prints it.
     */
    int responseCode;
    Context context;

    public DeleteAuthtoken(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        String apiUrl = "/apiauthtoken/delete";

        // The OAuth setup authenticates by header, the legacy one by the stored authtoken
        if (!Utils.ISNEWSETUP || SharedPref.getIsAuthTokenExists(context)) {
            String deleteToken = apiUrl + "?AUTHTOKEN=" + SharedPref.getAUTHTOKEN(context);
            apiUrl = deleteToken;
        }

        String doAuthUrl = CMDelegate.accountsUrl + apiUrl;

        HttpsURLConnection urlConnection = null;
        try {
            // CookieHandler.setDefault is process-wide, so this accept-all cookie manager also
            // applies to every later HttpURLConnection in the app.
            CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
            CookieHandler.setDefault(cookieManager);
            // zid is joined with & when the authtoken query is already present, and with ?
            // otherwise, e.g. "/apiauthtoken/delete?AUTHTOKEN=x" gains "&zid=..." while the bare
            // path gains "?zid=...".
            URL url = new URL(doAuthUrl + (doAuthUrl.contains("?") ? "&" : "?") + "zid=" + Utils.getZID());

            urlConnection = (HttpsURLConnection) url.openConnection();

            try {
                // If the custom socket factory cannot be created, the exception is only printed
                // and the connection keeps its default factory.
                urlConnection.setSSLSocketFactory(new CustomSSLFactory());

            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            urlConnection.setReadTimeout(10000 /* milliseconds */);
            urlConnection.setConnectTimeout(15000 /* milliseconds */);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // This is the exact negation of the earlier check, so the header is added only when no
            // authtoken went into the query string.
            if (Utils.ISNEWSETUP && !SharedPref.getIsAuthTokenExists(context)) {
                MLog.v("OAUTHLOGS OAuthToken :: ", "Going to calculate OAuthToken");
                String oAuthToken = "Zoho-oauthtoken" + " " + IAMOAuth2SDK.getInstance(ZCMApplication.getApplicationInstance().getApplicationContext()).getToken().getToken();
                MLog.v("OAUTHLOGS OAuthToken :: ", "OAuthToken calculated./.");
                urlConnection.addRequestProperty("Authorization", oAuthToken);
            }

            urlConnection.connect();

            // getResponseCode sends the request and blocks until the status arrives, within the 15
            // s connect and 10 s read timeouts set above.
            responseCode = urlConnection.getResponseCode();


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        // The result is always null, so the outcome is known only through responseCode.
        return null;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        switch (responseCode) {
            case 200:
                break;
        }


    }
}
