/*
 * Runs one POST on a background thread in one of two ways. Without a subscriber, it fetches the
 * feed view key and stores it in the local database. With a subscriber, it posts to
 * subscribeacs.do under the base URL. Both paths install a process-wide cookie manager that
 * accepts all cookies, open an HTTPS connection with CustomSSLFactory and fixed timeouts, and add
 * an OAuth Authorization header when Utils.ISNEWSETUP is set. The task result is always null, so
 * the only visible outcome is the stored view key, and failures are printed rather than reported.
 */
package com.zoho.cm.CMServices;

import android.content.Context;
import android.os.AsyncTask;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.cm.CMApplication.ZCMApplication;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMRetrofit.CustomSSLFactory;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class GetViewKey extends AsyncTask<Void, Integer, String>
{
    /**
     * Used to resolve the URL resource and to reach the DBManager singleton.
     */
    Context context;
    /**
     * A null or blank value selects the view-key fetch path.
     */
    String subscriber;
    /**
     * Leaves subscriber null, so the task always takes the view-key path.
     */
    public GetViewKey(Context context)
    {
        this.context = context;
    }

    public GetViewKey(Context context, String subscriber)
    {
        this.context = context;
        this.subscriber = subscriber;
    }

    @Override
    protected String doInBackground(Void... params)
    {
        String CM_URL = CMApiUtil.getCMUrl(R.string.get_feed_view_key, context);
        // The check trims whitespace, so a value of "  " has length 0 and behaves like null,
        // taking the view-key path.
        if(subscriber == null || subscriber.trim().length() == 0)
        {
            HttpsURLConnection httpsURLConnection= null;
            try {
                // CookieHandler.setDefault replaces the handler for the whole process, so every
                // later URL connection shares this fresh, empty cookie store.
                CookieManager manager = new CookieManager(null,
                        CookiePolicy.ACCEPT_ALL);// Accept and store all cookies.
                CookieHandler.setDefault(manager);
                URL url = new URL(CM_URL);
                httpsURLConnection = (HttpsURLConnection)url.openConnection();
                try {
                    // If the socket factory cannot be built, the error is only printed and the
                    // connection continues with its default factory.
                    httpsURLConnection.setSSLSocketFactory(new CustomSSLFactory());
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

                // Timeouts are in milliseconds: 10 seconds to read and 15 seconds to connect.
                httpsURLConnection.setReadTimeout(10000);
                httpsURLConnection.setConnectTimeout(15000);
                httpsURLConnection.setRequestMethod("POST");
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.setDoOutput(true);
                if(Utils.ISNEWSETUP) {
                    MLog.v("OAUTHLOGS OAuthToken :: ", "Going to calculate OAuthToken");
                    // The token is fetched synchronously on this background thread. The header
                    // value is the scheme name, one space, then the token.
                    String oAuthTokenString = ("Zoho-oauthtoken" + " " + IAMOAuth2SDK.getInstance(ZCMApplication.getApplicationInstance().getApplicationContext()).getToken().getToken());
                    httpsURLConnection.addRequestProperty("Authorization", oAuthTokenString);
                }
                httpsURLConnection.connect();
                // getInputStream throws an IOException on an error status, and the outer handler
                // catches it, so nothing is stored.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
                try {
                    // Only the first line is read, so the JSON body must arrive on one line in the
                    // shape response.result.viewkey.
                    String response = bufferedReader.readLine();
                    JSONObject responeJson = new JSONObject(response);
                    JSONObject result = responeJson.getJSONObject("response").getJSONObject("result");
                    String viewKey = result.getString(JSONKeys.viewkey);
                    DBManager dbManager = DBManager.getInstance(context);
                    // The view key is stored only when every lookup succeeds. A JSONException
                    // leaves the database unchanged.
                    dbManager.insertViewKey(viewKey);
                }catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }catch (IOException e) {
                e.printStackTrace();
            }finally{
                httpsURLConnection.disconnect();
            }
        }else
        {
            HttpsURLConnection httpsURLConnection = null;
            try {
                CookieManager manager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);// Accept and store all cookies.
                CookieHandler.setDefault(manager);
                // This path sends a POST to the subscription endpoint with the same headers and
                // reads no response.
                URL url = new URL(Utils.getBaseUrl() + "/subscribeacs.do");
                httpsURLConnection = (HttpsURLConnection) url.openConnection();
                try{
                    httpsURLConnection.setSSLSocketFactory(new CustomSSLFactory());
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                httpsURLConnection.setReadTimeout(10000);
                httpsURLConnection.setConnectTimeout(15000);
                httpsURLConnection.setRequestMethod("POST");
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.setDoOutput(true);
                if(Utils.ISNEWSETUP) {
                    MLog.v("OAUTHLOGS OAuthToken :: ","Going to calculate OAuthToken");
                    String oauthString = ("Zoho-oauthtoken" + " " + IAMOAuth2SDK.getInstance(ZCMApplication.getApplicationInstance().getApplicationContext()).getToken().getToken());
                    httpsURLConnection.addRequestProperty("Authorization", oauthString);
                }
                httpsURLConnection.connect();

            }catch(IOException exc)
            {
                exc.printStackTrace();
            }finally {
                httpsURLConnection.disconnect();
            }

        }
        // Both paths end here with null, so the task reports no outcome to its caller.
        return null;
    }

}
