/*
 * Sets up process-wide services when the app starts: analytics, the OAuth SDK with its scope list,
 * the database context and the SharedPref values, and it keeps the instance and zid in static
 * fields. If the "versioncode" preferences hold "updated", it clears cookies, the auth token, the
 * preferences, the attachments folder and the database, then opens HelpScreen in a fresh task. It
 * then starts shake feedback, preloads the Fira Sans typefaces and replaces the SERIF and
 * MONOSPACE defaults through reflection.
 */
package com.zoho.cm.CMApplication;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.webkit.CookieManager;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMUtil.FontsUtil;
import com.zoho.cm.CMViews.HelpScreen;
import com.zoho.cm.Login.DeleteAuthtoken;
import com.zoho.cm.Login.SharedPref;
import com.zoho.zanalytics.ShakeForFeedback;
import com.zoho.zanalytics.ZAnalytics;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

public class ZCMApplication extends Application {

    public static String dclBody;
    public static String dclPrefix;
    public static Boolean isPrefixNeeded;
    public static String zid;

    /**
     * Assigned in onCreate, so getApplicationInstance returns null until the application has been
     * created.
     */
    public static ZCMApplication dINSTANCE;

    @Override
    public void onCreate() {

        super.onCreate();
        try {
            // Any exception from analytics setup is swallowed so that the rest of startup still
            // runs.
            ZAnalytics.init(this);
        } catch (Exception e) {

        }
        IAMOAuth2SDK iamoAuth2SDK = IAMOAuth2SDK.getInstance(getApplicationContext());
        // The scopes go to the SDK as one comma-separated string.
        iamoAuth2SDK.init("ZohoContactManager.contacts.ALL,ZohoContactManager.companies.ALL,ZohoContactManager.deals.ALL,ZohoContactManager.tasks.ALL,ZohoContactManager.users.ALL,ZohoContactManager.notes.ALL,ZohoContactManager.feeds.ALL,Jproxy.jmobileapi.READ");

        // Set before the DBManager and SharedPref calls below, which may rely on the application
        // already existing.
        dINSTANCE = this;
        DBManager.setContext(this);
        SharedPref.setDclValues(getApplicationContext());
        // Read only after setDclValues, following the order of the SharedPref calls.
        zid = SharedPref.getZID(getApplicationContext());
        // After an app update, wipe session state and local data, then restart at the help screen
        SharedPreferences sp_autherror =  getSharedPreferences("versioncode", Context.MODE_PRIVATE);
        if(sp_autherror.getString("updated",null) != null){
            String str_authError = sp_autherror.getString("updated", "No name defined");
            // Passes only when the stored value is exactly "updated", since the trim check only
            // rules out a blank value.
            if(str_authError.trim().length()!=0&&str_authError.equals("updated")){
                removeCookieValues();
                new DeleteAuthtoken(this).execute();
                SharedPref.clearPreferences(ZCMApplication.this);
                deleteFiles(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZohoCM/Attachments");
                Intent login_intent=new Intent(this,HelpScreen.class);
                login_intent.putExtra("versioncode", "versioncode");
                // NEW_TASK is required to start an activity from an application context, and
                // CLEAR_TASK makes HelpScreen the only activity in that task.
                login_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                login_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The database is opened, deleted and closed before HelpScreen starts, so the new
                // screen begins with no local data.
                DBManager.getDatabase();
                DBManager.getInstance(this).deleteDatabase();
                DBManager.getDatabase().close();
                startActivity(login_intent);
            }
        }

        try {
            ShakeForFeedback.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Loads each typeface once at startup; a failure is logged and startup continues.
            FontsUtil.getTypeface_FiraSans_Light(getApplicationContext());
            FontsUtil.getTypeface_FiraSans_Medium(getApplicationContext());
            FontsUtil.getTypeface_FiraSans_SemiBold(getApplicationContext());
            FontsUtil.getTypeface_FiraSans_Thin(getApplicationContext());
            FontsUtil.getTypeface_firasans_regular(getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }
        // Views that use the serif or monospace families then draw regular or medium Fira Sans.
        overrideFont(getApplicationContext(),"SERIF","fonts/FiraSans-Regular.ttf");
        overrideFont(getApplicationContext(),"MONOSPACE","fonts/FiraSans-Medium.ttf");
    }
    public static ZCMApplication getApplicationInstance() {
        return dINSTANCE;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate runs, so classes in secondary dex files can be loaded
        // during startup.
        MultiDex.install(this);
    }
    public void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);

            // The field name is a string such as "SERIF". set(null, ...) works because the field
            // is static. Any failure, such as a missing asset or field, is ignored and the
            // platform font stays.
            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
        }
    }

    private void removeCookieValues() {
        try {
            // API 21 added removeAllCookies with a callback; older versions use removeAllCookie.
            if (Build.VERSION.SDK_INT >= 21) {
                CookieManager.getInstance().removeAllCookies(null);
            } else {
                CookieManager.getInstance().removeAllCookie();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteFiles(String filePath) {
        File file = new File(filePath);
        // exec starts an rm -r process and does not wait for it, so the method returns before the
        // deletion finishes, and an IOException is ignored.
        if (file.exists()) {
            String deleteCmd = "rm -r " + filePath;
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(deleteCmd);
            } catch (IOException e) {
            }
        }
    }
}
