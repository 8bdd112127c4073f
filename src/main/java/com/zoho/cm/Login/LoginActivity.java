/*
 * Signs the user in through the accounts web login page shown in a WebView, then takes the session
 * tokens from the WebView's cookie store. Every navigation goes through
 * MyWebviewClient.shouldOverrideUrlLoading. That method lets third-party sign-in links load,
 * restarts the login on the too-many-tokens error, and otherwise calls isAuthTokenAvailable. Once
 * the authtoken cookie appears, the three token values are saved, GetAccountInfo starts and that
 * navigation is cancelled. Data-centre cookies found during the scan are copied into static
 * fields, SharedPref and ZCMApplication. Going back inside the page clears every cookie first.
 */
package com.zoho.cm.Login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.cm.CMApplication.ZCMApplication;
import com.zoho.cm.CMServices.GetAccountInfo;
import com.zoho.cm.CMUtil.CMDelegate;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.R;

import java.util.Locale;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class LoginActivity extends AppCompatActivity {

    // Last values parsed from the is_pfx, dcl_bd and dcl_pfx cookies. They are static, so they
    // outlive this activity, and they are mirrored into ZCMApplication's fields of the same names.
    public static Boolean isPrefixNeeded = false;
    public static String dclBody = "", dclPrefix = "";
    WebView webView;
    RelativeLayout progressBar;
    // Hides the first element with class cancel-btm. It is injected only on pages whose URL
    // contains "tfa".
    String hide_back_script = "document.getElementsByClassName('cancel-btm')[0].style.visibility = \"hidden\";";
    // Filled by isAuthTokenAvailable. ticket and userMail stay null when their cookies are absent,
    // and they are saved that way.
    String authToken, ticket , userMail;
    WebSettings webSettings;

    // The query flags hide the forgot-password, sign-up and remember-me controls, and the request
    // also names a fixed service URL and scope list.
    public static final String LOGIN_URL = CMDelegate.accountsUrl + "/login?hide_fp=true&hide_signup=true&hide_remember=true&serviceurl=https://jproxy.example/iam/nauth&scopes=ZohoContactManager/contactmanagerapi,zohocontacts/photoapi,JProxy/jmobileapi";
    Toolbar toolbar;

    @Override
    @SuppressLint({"JavascriptInterface", "NewApi"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in);
        getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);

        progressBar = (RelativeLayout) findViewById(R.id.progress_loader);
        webView = (WebView) findViewById(R.id.webView1);
        webSettings = webView.getSettings();
        // Third-party cookie acceptance can only be set from API 21. Below that, the WebView
        // default applies.
        if (Build.VERSION.SDK_INT >= 21)
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView , true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);

        // The user agent is the package tag and the version name followed directly by a mobile
        // Chrome string, e.g. "com.zoho.cm/<version>Mozilla/5.0 (Linux; Android ...". If the
        // version lookup throws, only the version is left out.
        StringBuilder ua = new StringBuilder();

        ua.append("com.zoho.cm/");
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ua.append(versionName);
        } catch (Exception ex) {
            // Do nothing;
        }
        ua.append("Mozilla/5.0 (Linux; Android ")
                .append(Build.VERSION.RELEASE)
                .append("; ")
                .append(Build.MODEL)
                .append(" Build/")
                .append(Build.ID)
                .append(") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Mobile Safari/537.36");

        webSettings.setUserAgentString(ua.toString());
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(onTouchListener);
        webView.setWebViewClient(new MyWebviewClient());
        // Only a fresh start clears stored preferences and loads the login page. A recreated
        // activity gets its page back through onRestoreInstanceState.
        if (savedInstanceState == null){
            SharedPref.clearPreferences(this);
            webView.loadUrl(LOGIN_URL);
        }
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        TextView header_txt=(TextView)toolbar.findViewById(R.id.toolbar_title);
        header_txt.setText(R.string.appname_full);
        header_txt.setVisibility(View.VISIBLE);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // Clears the version-check keys only when the extra equals exactly "versioncode".
        if(getIntent().getStringExtra("versioncode") !=null && getIntent().getStringExtra("versioncode").trim().length() != 0 && getIntent().getStringExtra("versioncode").equals("versioncode")){
            SharedPreferences pref1 = this.getSharedPreferences("versioncode", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref1.edit();
            edit.remove("versioncode");
            edit.remove("updated");
            edit.commit();
        }
    }

    // Gives the WebView focus on press and release. Returning false leaves the touch to the
    // WebView's own handling.
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
            }
            return false;
        }
    };

    class MyWebviewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            // The URL is lower-cased first, so "TFA" in any case also triggers the script.
            if(url.toLowerCase().contains("tfa")) {
                evaluateJavaScript(hide_back_script , view);
            }
        }

        /**
         * Keeps the low 24 bits and formats them as six upper-case hex digits, e.g. 0xFF3366CC
         * gives "#3366CC". Locale.ENGLISH keeps the digits ASCII.
         */
        public String getHexColor(@ColorInt int color) {
            String hexColor = String.format(Locale.ENGLISH, "#%06X", (0xFFFFFF & color));
            return hexColor;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            // A URL containing any of the three provider substrings stores the flag "other" = true
            // in the "zmail" preferences, and returns false so the WebView loads it.
            if (url.contains("facebook") || url.contains("yahoo") || url.contains("google")) {
                SharedPreferences pref1 = getSharedPreferences("zmail", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref1.edit();
                edit.putBoolean("other", true);
                edit.commit();
                return false;
            }

            // On the maximum-authtokens error the user is told, stored preferences are cleared and
            // the login page is loaded again.
            if (url.contains("EXCEEDED_MAXIMUM_ALLOWED_AUTHTOKENS")) {
                Toast.makeText(getApplicationContext(), R.string.max_authtokens, Toast.LENGTH_LONG).show();
                SharedPref.clearPreferences(LoginActivity.this);
                LoginActivity.this.webView.loadUrl(LOGIN_URL);
                return false;
            }
            // true, returned once the authtoken cookie is found, stops the WebView from loading
            // this URL.
            return isAuthTokenAvailable(url);
        }
    }

    // Reads the cookies for url as one "name=value; name=value" string and scans every pair. A
    // string with no "; ", i.e. a single cookie, is skipped entirely, so a lone IAMAUTHTOKEN
    // cookie is not detected.
    public boolean isAuthTokenAvailable(String url) {
        String cookies = CookieManager.getInstance().getCookie(url);
        boolean cookiefound = false;
        if (cookies != null && cookies.length() > 0 && cookies.contains("; ")) {
            String[] cookie = cookies.split("; ");

            for (int i = 0; i < cookie.length; i++) {
                // Only the cookie name is logged; values may hold credentials
                MLog.v("dclBD_Log_Cookies", cookie [ i ].split("=")[0]);
                if(cookie[ i ].contains("dcl_pfx=")) {
                    // The regex strips every run of word characters followed by = and every quote,
                    // so dcl_pfx="abc" becomes abc.
                    dclPrefix = cookie[ i ].replaceAll("\\w+=|\"", "");
                    SharedPref.setDclPrefix(getApplicationContext(), dclPrefix);
                    ZCMApplication.dclPrefix = dclPrefix;
                }
                if(cookie[ i ].contains("is_pfx=")) {
                    // Becomes true only when the stripped text is exactly "true".
                    isPrefixNeeded = cookie[ i ].replaceAll("\\w+=|\"", "").equals("true");
                    SharedPref.setIsPrefixNeed(getApplicationContext(), isPrefixNeeded);
                    ZCMApplication.isPrefixNeeded = isPrefixNeeded;
                }
                if(cookie[ i ].contains("dcl_bd=")) {
                    dclBody  = cookie[ i ].replaceAll("\\w+=|\"", "");
                    SharedPref.setDclBody(getApplicationContext(), dclBody);
                    MLog.v("dclBD_Log_1", dclBody);
                    ZCMApplication.dclBody = dclBody;
                }
                // The else-if chain matches at most one of the three token cookies per entry.
                // "IAMAGENTTICKET_un=" does not contain "IAMAGENTTICKET=", so the two ticket names
                // stay apart.
                if (cookie[i].contains("IAMAUTHTOKEN=")) {
                    authToken = cookie[i].replaceAll("\\w+=|\"", "");
                    cookiefound = true;
                } else if (cookie[i].contains("IAMAGENTTICKET=")) {
                    ticket = cookie[i].replaceAll("\\w+=|\"", "");
                } else if (cookie[i].contains("IAMAGENTTICKET_un=")) {
                    userMail = cookie[i].replaceAll("\\w+=|\"", "");
                }
            }
        }

        // Only the authtoken decides success. If saving or starting GetAccountInfo throws, the
        // exception is printed and true is still returned.
        if (cookiefound) {
            try {
                SharedPref.savePreferences(LoginActivity.this, authToken, ticket, userMail);
                SharedPref.saveIsAuthTokenExists(LoginActivity.this, true);
                new GetAccountInfo(LoginActivity.this).execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    // Clears every WebView cookie, not just login ones. From API 21 the removal is asynchronous
    // with no callback, and older versions use the synchronous call.
    public void removeCookieValues() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                CookieManager.getInstance().removeAllCookies(null);
            } else {
                CookieManager.getInstance().removeAllCookie();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // From KitKat the script runs through evaluateJavascript and its result is ignored. Older
    // versions run it as a javascript: URL.
    public void evaluateJavaScript(String scriptContent, WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(scriptContent, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        } else {
            webView.loadUrl("javascript:" + scriptContent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button steps back in the WebView's history after clearing cookies when it can.
        // Otherwise, and for any other item, the activity finishes.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (webView.canGoBack()) {
                    removeCookieValues();
                    webView.goBack();
                    return true;
                }
                break;
        }
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same as the home button: clear cookies, then step back in the web history while there is
        // one.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            removeCookieValues();
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the WebView's history so a recreated activity restores the page, because onCreate
        // skips loading the login URL when a saved state exists.
        webView.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The back key reaches here when the WebView has no page to go back to, so the activity
        // closes.
        super.onBackPressed();
        finish();
    }
}
