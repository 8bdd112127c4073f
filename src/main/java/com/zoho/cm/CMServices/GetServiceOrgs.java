/*
 * Scans a service-org JSON array for the first entry that is both default and active. On a match
 * it stores that org's zid in the shared static ZCMApplication.zid and saves the whole array plus
 * the org's details through SharedPref. When isStartActivity is set, it then logs a login event,
 * saves the installed version code and starts LoadingActivity as a fresh task. If no entry
 * qualifies, an error dialog explains why, and dismissing it signs the user out. JSON errors are
 * only printed, so a malformed entry ends processing with no dialog.
 */
package com.zoho.cm.CMServices;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;

import com.zoho.cm.CMApplication.ZCMApplication;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.Login.LoadingActivity;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.zanalytics.ZAnalyticsEvents;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetServiceOrgs
{
    public static void processServiceOrgsResponse(final Context context, JSONArray serviceOrgArray, boolean isStartActivity) {
        MLog.v("OAUTHLOGS", "GetServiceOrgs Entered!");
        // found marks a default-and-active match. active_flag records whether any scanned entry
        // was active, and it chooses the error message when nothing matched.
        boolean found = false;
        boolean active_flag =false;
        try {
            for (int i = 0; i < serviceOrgArray.length(); i++) {
                JSONObject serviceOrgObj = serviceOrgArray.getJSONObject(i);
                boolean isActive = serviceOrgObj.getBoolean(JSONKeys.isactive);
                if (isActive) {
                    active_flag = true;
                }
                // Both flags are required. For example, [{isdefault:true, isactive:false},
                // {isdefault:false, isactive:true}] finds no match but sets active_flag, which
                // gives the default-portal-deactivated message.
                if (serviceOrgObj.getBoolean(JSONKeys.isdefault) && isActive) {
                    ZCMApplication.zid = serviceOrgObj.getString(JSONKeys.zid);
                    SharedPref.setCMAccountExists(context, serviceOrgArray.toString());
                    // These details are saved before any activity launch, so they are stored even
                    // when isStartActivity is false.
                    SharedPref.setServiceOrgDetails(context, serviceOrgObj.getString(JSONKeys.zid), serviceOrgObj.getString(JSONKeys.portal_name), serviceOrgObj.getString(JSONKeys.portal_url), serviceOrgObj.getString(JSONKeys.org_name), serviceOrgObj.getBoolean(JSONKeys.isdefault));
                    found = true;
                    if (isStartActivity) {
                        ZAnalyticsEvents.addEvent("USER_LOGIN", "AUTHENTICATION", JanalEvents.getHashmap("USER_LOGIN", "User Login"));
                        final Intent intent = new Intent(context.getApplicationContext(), LoadingActivity.class);
                        // CLEAR_TASK combined with NEW_TASK starts LoadingActivity in a new task
                        // and drops the activities already in it, so Back cannot return to earlier
                        // screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            // Saves the current version code under "version", with an "updated"
                            // marker, in the "versioncode" preferences. A lookup failure skips
                            // only this step, and the launch below still runs.
                            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                            int local_code = pInfo.versionCode;
                            SharedPreferences prefs = context.getSharedPreferences("versioncode", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("updated", "updated");
                            editor.putInt("version", local_code);
                            editor.commit();

                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        try {
                            // On Lollipop and later, the context is cast to Activity to build the
                            // scene transition. Callers passing isStartActivity true on those
                            // versions must therefore pass an Activity context.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Bundle bndlanimation = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context).toBundle();
                                context.startActivity(intent, bndlanimation);
                            } else {
                                context.startActivity(intent);
                            }
                        } catch (IllegalArgumentException exc) {
                            exc.printStackTrace();
                        }
                    }
                    // Only the first qualifying entry is used, and later entries are not
                    // inspected.
                    break;
                }
            }
            if (!found) {
                String message = "";
                if(active_flag== true)
                {
                    message = context.getResources().getString(R.string.app_error_default_portal_deactivated);
                }else{
                    message = context.getResources().getString(R.string.app_error_inactive_in_all_portals);
                }
                // The dialog's button picks the sign-out path by Utils.ISNEWSETUP: the OAuth
                // sign-out that shows the help screen, or the plain sign-out.
                Utils.showErrorDialog(context, context.getResources().getString(R.string.try_again_message), message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(Utils.ISNEWSETUP) {
                            MLog.v("DBugs","-----------------------------1");
                            Utils.signOutWithOAuthShowHelpScreen(context);
                        }else {
                            Utils.signOut(context);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
