/*
 * Hosts a web sign-in page inside a WebView and reports the outcome through the SDK's token
 * callback. onCreate loads the URL from the intent with a hidegooglesignin=true parameter added
 * and watches each navigation. A URL that starts with the configured redirect URL becomes the
 * intent data and is passed to handleRedirection. Optional floating feedback and DC tags are
 * pinned to the top end of the window. Tapping a tag finishes the activity with an error code.
 * isUserClosing and exitErrorCode decide what onDestroy does: report a failure, switch the CN
 * setup and relaunch a screen, or stay silent after a redirect.
 */
package com.zoho.accounts.zohoaccounts;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.HashMap;

import static com.zoho.accounts.zohoaccounts.constants.IAMConstants.EXTRA_URL;
import static com.zoho.accounts.zohoaccounts.constants.IAMConstants.EXTRA_URL_FOR;
import static com.zoho.accounts.zohoaccounts.constants.IAMConstants.HIDE_GOOGLE_SIGNIN;
import static com.zoho.accounts.zohoaccounts.constants.IAMConstants.TRUE;

public class WebViewActivity extends AppCompatActivity {

    /**
     * Both tags stay null when the config disables them, so every method that uses them checks for
     * null first.
     */
    private FloatingView dCFlag;
    private FloatingView fBFlag;
    /**
     * Starts true so that a back press or close reports exitErrorCode. The redirect handler clears
     * it, and finishActivityWithErrorCode sets it again.
     */
    private boolean isUserClosing = true;
    /**
     * Used when the user leaves without tapping a tag, so the default result is user_cancelled.
     */
    private IAMErrorCodes exitErrorCode = IAMErrorCodes.user_cancelled;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isUserClosing) {
            // Every exit code except user_change_dc is reported as a failed token fetch. With no
            // callback registered, the code is dropped silently.
            if (exitErrorCode != IAMErrorCodes.user_change_dc) {
                final IAMTokenCallback callback = IAMOAuth2SDK.getTokenCallback();
                if (callback != null) {
                    callback.onTokenFetchFailed(exitErrorCode);
                }
            } else {
                // Flips the CN setup flag before any relaunch, so the new screen reads the
                // switched value. The DC tag layout chosen in showFloatingTags follows this same
                // flag.
                IAMConfig.Builder.getBuilder().setIsCNSetup(!IAMConfig.getInstance().isCNSetup());
                // Defaults to -1 when the extra is absent, and no case matches it. The DC flag is
                // then flipped, but no screen is reopened.
                int urlFor = getIntent().getIntExtra(EXTRA_URL_FOR, -1);
                switch (urlFor) {
                    case 0:
                        IAMOAuth2SDK.getInstance(getApplicationContext()).presentLoginScreen(IAMOAuth2SDK.getTokenCallback(), null);
                        break;
                    case 1:
                        IAMOAuth2SDK.getInstance(getApplicationContext()).presentSignUpScreen(IAMOAuth2SDK.getTokenCallback());
                        break;
                    case 2:
                        IAMOAuth2SDK.getInstance(getApplicationContext()).presentGoogleAccountChooser(IAMOAuth2SDK.getTokenCallback());
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideFloatingFlags();
    }

    @Override
    protected void onResume() {
        super.onResume();
        unHideFloatingFlags();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);

        // Runs after setContentView so the window and content view exist when the tag offsets are
        // measured.
        showFloatingTags();

        // The intent must carry EXTRA_URL, because the value is parsed as a Uri below.
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        HashMap<String, String> map = new HashMap<>();
        map.put(HIDE_GOOGLE_SIGNIN, TRUE);
        // A single-entry map is appended, so the loaded page always receives hidegooglesignin=true
        // on top of its own parameters.
        url = URLUtils.appendParamMap(Uri.parse(url), map).toString();

        WebView wvWebViewAc = (WebView) findViewById(R.id.wvWebView);

        wvWebViewAc.getSettings().setJavaScriptEnabled(true);
        wvWebViewAc.setWebChromeClient(new WebChromeClient());
        wvWebViewAc.loadUrl(url);

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.pbProgress);
        wvWebViewAc.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Uses a prefix match, so any path or query after the configured redirect URL
                // still counts as the redirect.
                if (url.startsWith(IAMConfig.getInstance().getRedirectUrl())) {
                    // Stores the full redirect URL, query included, as the intent data before this
                    // activity is handed to handleRedirection.
                    getIntent().setData(Uri.parse(url));
                    // Cleared before the hand-off so that onDestroy does not report a cancel once
                    // a redirect has been reached.
                    isUserClosing = false;
                    IAMOAuth2SDK.getInstance(getApplicationContext()).handleRedirection(WebViewActivity.this);
                }
                // Returns the default result, so the WebView still performs its normal handling of
                // the redirect URL.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

        });

    }

    /**
     * Sets isUserClosing back to true, so onDestroy reports this code even after a redirect
     * cleared the flag.
     */
    void finishActivityWithErrorCode(IAMErrorCodes errorCode) {
        this.exitErrorCode = errorCode;
        isUserClosing = true;
        finish();
    }

    private void hideFloatingFlags() {
        if (dCFlag != null)
            dCFlag.hide();
        if (fBFlag != null)
            fBFlag.hide();
    }

    private void unHideFloatingFlags() {
        if (dCFlag != null)
            dCFlag.peek();
        if (fBFlag != null)
            fBFlag.peek();
    }

    private void showFloatingTags() {
        // Returns early when neither tag is enabled, leaving both flags null.
        if (!(IAMConfig.getInstance().shouldShowDCTag() || IAMConfig.getInstance().shouldShowFeedBackTag())) {
            return;
        }

        int margin = (int) Util.convertDpToPx(this, 8);
        int width = (int) Util.convertDpToPx(this, 39);
        int height = (int) Util.convertDpToPx(this, 44);

        Rect rect = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        // The difference between the visible frame's top (the status bar) and the content view's
        // top. abs keeps it non-negative.
        int titleBarHeight = Math.abs(statusBarHeight - contentViewTop);

        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.actionBarSize, tv, true))
            actionBarHeight = (int) TypedValue.complexToFloat(tv.data);
        // For example, if convertDpToPx gives 16 for the margin and 112 for 56, with a title bar
        // height of 0, topOffset is 128. The DC tag below then sits at 256.
        int topOffset = margin + titleBarHeight + (int) Util.convertDpToPx(this, actionBarHeight);

        if (IAMConfig.getInstance().shouldShowFeedBackTag()) {
            fBFlag = new FloatingView(R.layout.floating_fb_tag, width, height).attachOn(this, 0, topOffset, Gravity.TOP | Gravity.END)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishActivityWithErrorCode(IAMErrorCodes.user_feedback);
                        }
                    });
        }

        if (IAMConfig.getInstance().shouldShowDCTag()) {
            // When isCNSetup is true the com layout is used, otherwise the cn layout. The tag sits
            // at twice topOffset so it falls below the feedback tag.
            dCFlag = new FloatingView((IAMConfig.getInstance().isCNSetup() ? R.layout.floating_dc_tag_com : R.layout.floating_dc_tag_cn), width, height)
                    .attachOn(this, 0, topOffset * 2, Gravity.TOP | Gravity.END)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishActivityWithErrorCode(IAMErrorCodes.user_change_dc);
                        }
                    });
        }
    }

}
