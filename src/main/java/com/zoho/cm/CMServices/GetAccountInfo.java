/*
 * Fetches the signed-in user's profile, stores it, and then loads the user's service
 * organisations. doInBackground posts to the profile endpoint, authenticating with an OAuth header
 * or an authtoken query parameter depending on Utils.ISNEWSETUP, and returns the first line of the
 * response or null. onPostExecute parses the RESULT object of that line into SharedPref and, only
 * if every field was present, calls showLoadingActivity. That method shows a progress dialog and
 * issues an asynchronous Retrofit call whose callbacks pass the result to GetServiceOrgs or store
 * a no-account message.
 */
package com.zoho.cm.CMServices;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.cm.CMApplication.ZCMApplication;
import com.zoho.cm.CMRetrofit.ApiClient;
import com.zoho.cm.CMRetrofit.ApiInterface;
import com.zoho.cm.CMRetrofit.CustomSSLFactory;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.cm.Requests.CheckAuthtokenValidity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetAccountInfo extends AsyncTask<Void, Integer, String> {

    Context context;

    public GetAccountInfo(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpsURLConnection urlConnection = null;
        try {
            // Installs a process-wide cookie manager accepting all cookies before connecting.
            CookieHandler.setDefault
                    (new CookieManager(null, CookiePolicy.ACCEPT_ALL));
            URL url = null;
            // The same flag chooses the authentication style below and in showLoadingActivity, so
            // both requests use the same style.
            if (Utils.ISNEWSETUP) {
                url = new URL(Utils.getJPROXYUrl()+"/iam/userprofile");
            } else {
                // Old setup: the stored authtoken goes in the query string.
                url = new URL(Utils.getJPROXYUrl()+"/iam/userprofile?authtoken=" + SharedPref.getAUTHTOKEN(context));
            }
            MLog.v("OAUTHLOGS", url.getHost() + url.getPath() + " ...!");
            urlConnection = (HttpsURLConnection) url.openConnection();
            // TLS for this connection goes through CustomSSLFactory instead of the platform
            // default.
            urlConnection.setSSLSocketFactory(new CustomSSLFactory());
            // Reads time out after 10 s and connects after 15 s; either throws and ends with a
            // null result.
            urlConnection.setReadTimeout(10000 /*milliseconds*/);
            urlConnection.setConnectTimeout(15000 /* milliseconds */);
            // Sent as POST; no request body is written before connect.
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("User-agent", System.getProperty("http.agent"));
            if(Utils.ISNEWSETUP){
                MLog.v("OAUTHLOGS OAuthToken :: ","Going to calculate OAuthToken");
                    // The method call binds before +, so " ".concat(token) runs first: a token
                    // "abc" gives "Zoho-oauthtoken abc".
                    String zohoAuthToken = "Zoho-oauthtoken" + " "
                            .concat(IAMOAuth2SDK.getInstance(ZCMApplication.getApplicationInstance().getApplicationContext()).getToken().getToken());
                    urlConnection.addRequestProperty("Authorization", zohoAuthToken);
            }
            urlConnection.connect();

            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                // Only the first line of the response is read, so the profile JSON must arrive on
                // a single line.
                String str = br.readLine();
                // finally still runs after this return, disconnecting once the line has been read.
                return str;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Reached after any exception, so the caller sees null for every failure.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        MLog.v("OAUTHLOGS :: response",result+"...");
        if (result != null) {
            try {
                // Runs for any non-null response, before the response is checked as JSON.
                CheckAuthtokenValidity.checkAuthtoken(context);
                // The profile is expected under a top-level RESULT object; a non-JSON line throws
                // and is caught below.
                JSONObject j = new JSONObject(result).getJSONObject("RESULT");
                String emailid = j.getString("EMAIL");
                // Every getString runs before the call and throws on a missing key, so SharedPref
                // gets all nine values or none, and showLoadingActivity runs only in the first
                // case.
                SharedPref.saveAccountDetails(context,
                        j.getString("ZUID"),//accountId,
                        j.getString("ZOID"),//zoid,
                        j.getString("USERTIMEZONE"),//userTimezone,
                        j.getString("FULLNAME"),//fullname,
                        j.getString("USERLOCALE"),//userLocale,
                        j.getString("SERVERLOCALE"),//serverlocale,
                        j.getString("ISZOHOCORP"),//isZohoCorp,
                        j.getString("LOGINNAME"),//loginName,
                        emailid); //emailid
                showLoadingActivity();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog is dismissed once the orgs response is processed, or when the call or the parse
     * fails.
     */
    private void showLoadingActivity() {
        // Indeterminate and not cancelable by the flag given here; ProgressDialog needs a context
        // that can host a window, such as an Activity.
        final ProgressDialog dialog = ProgressDialog.show(context, "", "Initialising fetch...", true);
        ApiInterface apiService = ApiClient.getClient(context).create(ApiInterface.class);
        Call<String> call;
        if(Utils.ISNEWSETUP){
            // New setup sends the get_zid path as is; old setup appends the authtoken, matching
            // doInBackground.
            call = apiService.getServiceOrgs(context.getString(R.string.get_zid));
            MLog.v("OAUTHLOGS","getServiceOrgs :: "+call+"./.");
        }
        else{
             call = apiService.getServiceOrgs(context.getString(R.string.get_zid) + "&authtoken=" + SharedPref.getAUTHTOKEN(context));
        }
        // enqueue returns at once; Retrofit on Android delivers these callbacks on the main
        // thread, where the dialog can be dismissed.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    String getZid = response.body();
                    MLog.v("OAUTHLOGS","call :: "+call+"./.");
                    MLog.v("OAUTHLOGS","get_zid :: "+getZid+"./.");
                    // The body must be a JSON array; any other shape throws, and the catch still
                    // closes the dialog.
                    JSONArray jsonArray = new JSONArray(getZid);
                    GetServiceOrgs.processServiceOrgsResponse(context, jsonArray, true);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed call, such as a network error, stores this message instead of
                // organisation data.
                SharedPref.setCMAccountExists(context, "You don't have Zoho Contact Manager account");
                dialog.dismiss();
            }
        });
    }

}
