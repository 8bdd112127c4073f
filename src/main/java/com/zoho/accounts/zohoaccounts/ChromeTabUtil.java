/*
 * Opens a URL in an Android Custom Tab, and falls back to the in-app WebViewActivity when no tab
 * service can be bound or the launch throws. The constructor stores the URL, its purpose code and
 * the toolbar colour, then binds straight away to a Custom Tabs service. On connection the client
 * is recorded and reported through ServiceCallback, the browser is warmed up, and the URL is
 * pre-fetched through a lazily created session. launchChromeTab builds its intent from that
 * session when one exists and starts it from the held context. unBind releases the connection and
 * clears the client, session and connection together.
 */
package com.zoho.accounts.zohoaccounts;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsService;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.zoho.accounts.zohoaccounts.constants.ResourceType;

import java.util.ArrayList;
import java.util.List;

class ChromeTabUtil {
    /**
     * Preferred provider package. It is used when it offers Custom Tabs, and also when no provider
     * is found at all.
     */
    private static final String CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome";
    private BroadcastReceiver broadcastReceiver;
    private CustomTabsServiceConnection connection;
    private CustomTabsClient tabClient;
    private String url;
    /**
     * Purpose code forwarded to WebViewActivity as the "url_for" extra. Only the values 0 and 1
     * enable the DC switch toolbar button.
     */
    private int urlFor;
    private int color;
    private Context context;
    private ServiceCallback callback;
    private CustomTabsSession session;
    private LocalBroadcastManager localBroadcastReceiver;
    private CustomTabsCallback customTabsCallback;

    ChromeTabUtil(Context context, String url, int cursorFor, int color, ServiceCallback callback, CustomTabsCallback customTabsCallback) {
        this.context = context;
        this.url = url;
        this.urlFor = cursorFor;
        // -1 means the host app's colorPrimary, looked up by name, is used instead. Because opaque
        // white is the int -1, passing white also gets this replacement.
        if(color != -1)
            this.color = color;
        else
            this.color = ContextCompat.getColor(context,Util.getResourseIdFromParentApp(ResourceType.color,"colorPrimary",context));
        this.callback = callback;
        this.customTabsCallback = customTabsCallback;
        // Binding starts inside the constructor, so the callbacks must already be assigned before
        // this call.
        bind();
    }

    /**
     * Returns the packages that handle an https VIEW intent and also expose a Custom Tabs
     * connection service. The list is empty if none do.
     */
    private static ArrayList<String> getCustomTabsPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.zoho.com"));
        List<ResolveInfo> resolvedActivityList;
        // From API 23, MATCH_ALL lists every browser rather than only default handlers, so
        // non-default providers are found as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            resolvedActivityList = pm.queryIntentActivities(activityIntent, PackageManager.MATCH_ALL);
        else
            resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);

        ArrayList<String> packagesSupportingCustomTabs = new ArrayList<>();
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            // A non-null result means this package declares the Custom Tabs connection service.
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
            }
        }
        return packagesSupportingCustomTabs;
    }

    /**
     * Creates one session per connected client and caches it. While there is no client it returns
     * null and drops any cached session.
     */
    private CustomTabsSession getSession() {
        if (tabClient == null) {
            session = null;
        } else if (session == null) {
            session = tabClient.newSession(customTabsCallback);
        }
        return session;
    }

    private void bind() {

        // Already connected, so a second binding is skipped.
        if (tabClient != null) {
            return;
        }

        connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
                tabClient = customTabsClient;
                callback.connected(customTabsClient);
                // Pre-starts the browser process (flags 0) so the later launch is faster.
                customTabsClient.warmup(0L);
                CustomTabsSession customTabsSession;
                customTabsSession = getSession();
                if (customTabsSession != null) {
                    // Tells the browser this URL will probably be opened, so it can start loading
                    // it early.
                    customTabsSession.mayLaunchUrl(Uri.parse(url), null, null);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                tabClient = null;
                unBind();
                context = null;
                callback.disconnected();
            }
        };
        String packageName;
        ArrayList<String> supportCustomTabs = getCustomTabsPackages(context);
        // For example, providers [A, B] without the preferred package give A. An empty list, or
        // one that contains the preferred package, gives the preferred package.
        if (supportCustomTabs.size() == 0 || supportCustomTabs.contains(CUSTOM_TAB_PACKAGE_NAME)) {
            packageName = CUSTOM_TAB_PACKAGE_NAME;
        } else {
            packageName = supportCustomTabs.get(0);
        }

        boolean ok = CustomTabsClient.bindCustomTabsService(context, packageName, connection);
        if (!ok) {
            try {
                unBind();
                connection = null;
                // When hosted in an activity, that activity is flagged as user-closed and
                // finished. The WebView is then started from the application context instead.
                if (context instanceof Activity) {
                    ((ChromeTabActivity) context).setUserClosing();
                    ((Activity) context).finish();
                }
                launchWebView(context.getApplicationContext(), url, urlFor);
                context = null;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing without a connection, so repeated calls are harmless. An unbind failure is only
     * printed, and the state is cleared anyway.
     */
    void unBind() {
        if (connection == null) {
            return;
        }
        try {
            context.unbindService(connection);
        }  catch (Exception e) {
            e.printStackTrace();
        }
        tabClient = null;
        session = null;
        connection = null;
    }

    private CustomTabsIntent buildCustomTabsIntent() {
        // The session may be null here when not connected, and the builder accepts that.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(getSession());
        builder.setShowTitle(true);
        builder.setToolbarColor(color);

        // The Feedback menu item broadcasts to CustomTabReciever with "feedback" set to true. Its
        // request code 100 keeps this PendingIntent distinct from the action button's code 0,
        // since both target the same component.
        if (IAMConfig.getInstance().isShouldShowFeedBackTagInToolbar()) {
            Intent actionIntent = new Intent(context, CustomTabReciever.class);
            actionIntent.putExtra("feedback", true);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addMenuItem("Feedback", pendingIntent);
        }
        // The action button's intent carries no feedback extra, so CustomTabReciever treats a tap
        // as a DC switch. The icon is chosen from the current CN setup flag.
        if((urlFor == 0 || urlFor == 1) && IAMConfig.getInstance().isShouldShowDCTagInToolbar()) {
            int iconResource = !IAMConfig.getInstance().isCNSetup() ? R.drawable.cn : R.drawable.com;
            Intent actionIntent = new Intent(context, CustomTabReciever.class);
            actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_CANCEL_CURRENT replaces any PendingIntent left from an earlier launch.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setActionButton(BitmapFactory.decodeResource(context.getResources(), iconResource), "DC SWITCH", pendingIntent, true);
        }
        return builder.build();
    }

    void launchChromeTab() {
        launchChromeTab(false);
        // Stored only after the launch attempt.
        localBroadcastReceiver = LocalBroadcastManager.getInstance(context);
    }

    private void launchChromeTab(boolean shouldAvoidChromeTab) {
        Log.networkLog(url);
        try {
            // The only caller here passes false, so only API level 14 and below go straight to the
            // WebView.
            if (shouldAvoidChromeTab || Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                launchWebView(context.getApplicationContext(), url, urlFor);
            } else {
                CustomTabsIntent customTabsIntent = buildCustomTabsIntent();
                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                customTabsIntent.launchUrl(context, Uri.parse(url));
            }
        } catch (Exception e) {
            try {
                Log.logNonFatalToJanalytics(e);
                launchWebView(context.getApplicationContext(), url, urlFor);
            } catch (NullPointerException npe) {
            }
        }
    }

    private void launchWebView(Context context, String url, int cursorFor) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // NEW_TASK is needed because the callers pass an application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.zoho.accounts.url", url);
        intent.putExtra("com.zoho.accounts.url_for", cursorFor);
        context.startActivity(intent);
    }

    /**
     * Builds a receiver that reopens ChromeTabActivity, copying the URL, purpose and colour as
     * string extras from the incoming broadcast. The receiver is only stored in the field.
     */
    public void setReciver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Toast.makeText(context, "" + intent.getStringExtra("com.zoho.accounts.url"), Toast.LENGTH_SHORT).show();
                Intent chromeIntent = new Intent(context, ChromeTabActivity.class);
                chromeIntent.putExtra("com.zoho.accounts.url", intent.getStringExtra("com.zoho.accounts.url"));
                chromeIntent.putExtra("com.zoho.accounts.url_for", intent.getStringExtra("com.zoho.accounts.url_for"));
                chromeIntent.putExtra("com.zoho.accounts.color", intent.getStringExtra("com.zoho.accounts.color"));
                chromeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(chromeIntent);

            }
        };
    }

    /**
     * Unlike setReciver, this relaunch uses this instance's url and urlFor, not the broadcast's
     * extras. Only the toast reads the incoming URL.
     */
    public class Reciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, "" + intent.getStringExtra("com.zoho.accounts.url"), Toast.LENGTH_SHORT).show();
            Intent chromeIntent = new Intent(context, ChromeTabActivity.class);
            chromeIntent.putExtra("com.zoho.accounts.url", url);
            chromeIntent.putExtra("com.zoho.accounts.url_for", urlFor);
            chromeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(chromeIntent);
        }
    }


    /**
     * connected fires after the client is stored but before warmup. disconnected fires after
     * unbinding and clearing the context.
     */
    interface ServiceCallback {
        void connected(CustomTabsClient client);
        void disconnected();
    }
}
