/*
 * Handles an install-referrer broadcast: it URL-decodes the "referrer" extra, splits it on "&"
 * into key=value pairs, records them as a campaign event, and then passes the same map to the
 * application object if it implements InstallReferrerListener. Any exception along the way is
 * caught and logged, so a bad referrer never escapes onReceive.
 */
package com.zoho.zanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Class for receiving referrer data
 */
public class ZAnalyticsInstallReferrer extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.printLog("Install Referrer Received");
        InstallReferrerListener callback = null;
        try{
            Bundle extras = intent.getExtras();

                if (extras != null) {
                    String referWithUrl = URLDecoder.decode(extras.getString("referrer"), "utf-8");
                    if (referWithUrl != null && !referWithUrl.isEmpty()) {
                        String[] referr = referWithUrl.split("&");
                        HashMap<String,String> params = new HashMap<>();
                        for (String source : referr) {
                            String[] sourceWithValue = source.split("=");
                            // Only pieces with exactly one "=" are kept; for example "a=1" is
                            // stored, but "a" and "a=1=2" are skipped.
                            if(sourceWithValue.length == 2) {
                                params.put(sourceWithValue[0], sourceWithValue[1]);
                            }
                        }
                        if(!params.isEmpty()){
                            Utils.printLog("Recording Campaign Data");
                            // This goes through the custom-property overload, so a map whose
                            // toString exceeds 10000 characters is dropped there, but the listener
                            // below is still called.
                            ZAnalyticsEvents.addEvent("JAnalyticsCampaignData",null,params);
                            Utils.printLog(context.getApplicationContext().getClass().getCanonicalName());
                            if(context.getApplicationContext() instanceof InstallReferrerListener) {
                                Utils.printLog("Throwing referrer data callback");
                                callback = (InstallReferrerListener) context.getApplicationContext();
                                callback.onReceive(params);
                            }
                        }
                    }
                }
        }catch (Exception e){
            Utils.printError("Problem while receiving referrer data");
        }
    }
}
