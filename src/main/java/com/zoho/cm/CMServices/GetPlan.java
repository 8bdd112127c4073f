/*
 * Fetches the user's subscription plan once on a background thread and saves the plan string with
 * SharedPref.saveSubscription. The response is read line by line, and each line is parsed as JSON
 * with the plan at response.result.plan. Errors are printed and swallowed, and onPostExecute then
 * records a PLAN_INFO analytics event in every case.
 */
package com.zoho.cm.CMServices;

import android.content.Context;
import android.os.AsyncTask;

import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPlan extends AsyncTask<Void, Integer, String> {
	Context context;
	public GetPlan(Context context) {
		this.context = context;
		}

	@Override
	protected String doInBackground(Void... params) {
		HttpsURLConnection conn = null;
		try {

			conn = CMApiUtil.getUrlConnection(CMApiUtil.getCMUrl(R.string.get_plan,
					context), context);
			conn.connect();

			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				String line = null;
				// Each line is treated as a whole JSON document; if several lines arrive, the last
				// one parsed sets the saved plan.
				while ((line = in.readLine()) != null) {

					JSONObject jsonobj;
					jsonobj = new JSONObject(line);
					jsonobj = jsonobj.getJSONObject("response");
					jsonobj = jsonobj.getJSONObject("result");
					// The plan is saved before logging, so a missing response, result or plan key
					// aborts before either log line.
					SharedPref.saveSubscription(context,jsonobj.getString("plan"));
					MLog.v("OAUTHLOGS", " :: line - " + line);
					MLog.v("OAUTHLOGS", jsonobj.getString("plan") + "... is the plan");

				}
			}catch(MalformedURLException e){
				e.printStackTrace();
			}catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Runs on the UI thread even when the fetch failed; the event data comes from
		// Keywords.userPlanInfo, not from the result, which is always null.
		ZAnalyticsEvents.addEvent("PLAN_INFO", "INFO", JanalEvents.getHashmap("PLAN_INFO", Keywords.userPlanInfo));
	}
}
